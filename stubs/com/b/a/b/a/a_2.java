// Stand-in for an obfuscated fingerprint library's failure reason.
package com.b.a.b.a;

public enum a_2 {
    AUTHENTICATION_FAILED,
    HARDWARE_ERROR
}
