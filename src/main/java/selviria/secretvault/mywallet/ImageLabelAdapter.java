/*
 * Supplies a list or grid with rows that each show an icon and a text label, taken from two
 * parallel arrays of resource ids indexed by position.
 */
package selviria.secretvault.mywallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageLabelAdapter extends BaseAdapter{

	private Context context;
    LayoutInflater inflater;
    int[] labelIds;
    int[] iconIds;

    public ImageLabelAdapter(Context context, int[] labelIds,int[] iconIds){
        this.context = context;
        this.labelIds=labelIds;
        this.iconIds=iconIds;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The count comes from labelIds, and getView indexes both arrays with the same position, so
     * iconIds must be at least as long.
     */
    @Override
    public int getCount() {
        return labelIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    public class ViewHolder{
        ImageView icon;
        TextView label;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row brings back the ViewHolder stored in its tag, so the child views are looked
        // up only when a row is first inflated.
        ViewHolder holder=new ViewHolder();
        if(convertView == null){

            convertView = inflater.inflate(R.layout.w_imageiew_xml,parent,false);

            holder.icon=convertView.findViewById(R.id.iv_appIcon);
            holder.label=convertView.findViewById(R.id.tv_appLabel);

            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        
        holder.icon.setImageResource(iconIds[position]);
        // labelIds hold string resource ids, resolved through the context's resources on each
        // bind.
        holder.label.setText(context.getResources().getString(labelIds[position]));

        return convertView;
    }

}
