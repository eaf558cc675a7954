// Stand-in for an obfuscated fingerprint library's listener: a(moduleTag) on success, the five-argument a(...) on failure.
package com.b.a.b.a;

public interface b_2 {

    void a(int moduleTag);

    void a(a_2 reason, boolean fatal, CharSequence message, int moduleTag, int errorCode);
}
