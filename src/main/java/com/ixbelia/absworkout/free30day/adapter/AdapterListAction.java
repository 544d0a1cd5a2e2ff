/*
 * Binds each ItemExe to a row holding a name, a count or duration, and an animated ViewAction. For
 * each row getView scans arrAll for the ItemAll with the same id, hands that entry's image frames
 * to the ViewAction, and derives the label from the first frame's path. pause and start flip a
 * shared flag and rebind the visible rows. On pause each rebound ViewAction has its frame loop
 * stopped, and start lets the next bind restart it through setData.
 */
package com.ixbelia.absworkout.free30day.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbelia.absworkout.free30day.R;
import com.ixbelia.absworkout.free30day.custom.ViewAction;
import com.ixbelia.absworkout.free30day.data.all.ItemAll;
import com.ixbelia.absworkout.free30day.data.all.ItemImage;
import com.ixbelia.absworkout.free30day.data.step.ItemExe;

import java.util.ArrayList;
import java.util.List;

public class AdapterListAction extends ArrayAdapter<ItemExe> {
    /**
     * Set by pause and cleared by start, and read during every bind to decide whether the row's
     * animation loop is cancelled right after setData.
     */
    private boolean isDestroy;
    private ArrayList<ItemAll> arrAll;
    public AdapterListAction(Context context, int resource, List<ItemExe> objects, ArrayList<ItemAll> arrAll) {
        super(context, resource, objects);
        this.arrAll = arrAll;
    }

    private class ViewHolder{
        TextView tvName, tvSteep;
        ViewAction viewAction;
        void initView(View v){
            tvName = v.findViewById(R.id.tv_name);
            tvSteep = v.findViewById(R.id.tv_steep);
            viewAction = v.findViewById(R.id.view_action);
        }
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_action, parent, false);
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ItemExe itemAction = getItem(position);
        if (itemAction!=null){
            // Linear search on every bind in which only the first ItemAll with a matching id is
            // used; a row whose id has no match keeps whatever its recycled views last showed.
            for (ItemAll i:arrAll){
                if (itemAction.id == i.id){
                    ArrayList<ItemImage> arrAction = new ArrayList<>();
                    arrAction.addAll(i.arr);
                    // For a first link such as x/jumping_jacks/0.png the text between the first
                    // and last slash gives the label JUMPING JACKS.
                    if (arrAction.size()>0){
                        // The action name is the folder part of the first image path
                        viewHolder.tvName.setText(arrAction.get(0).link.substring(arrAction.get(0).link.indexOf("/")+1, arrAction.get(0).link.lastIndexOf("/")).replaceAll("_", " ").toUpperCase());
                        // One frame shows time with an s suffix, so 30 becomes 30s; several frames
                        // show it as a count, so 30 becomes x30.
                        if (arrAction.size()==1){
                            viewHolder.tvSteep.setText(itemAction.time+"s");
                        }else{
                            viewHolder.tvSteep.setText("x"+itemAction.time);
                        }
                        viewHolder.viewAction.setData(arrAction);
                    }
                    break;
                }
            }
            // Runs after setData has already posted the first frame, so removeCallbacks cancels
            // that pending loop while the adapter is paused.
            if (isDestroy){
                viewHolder.viewAction.destroy();
            }
        }
        return convertView;
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, which is how the flag reaches
     * each ViewAction.
     */
    public void pause(){
        isDestroy = true;
        notifyDataSetChanged();
    }

    /**
     * Clears the flag, and the rebind that follows calls setData again, which restarts each row's
     * loop from its first frame.
     */
    public void start(){
        isDestroy = false;
        notifyDataSetChanged();
    }
}
