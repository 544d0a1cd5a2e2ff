/*
 * Binds each ItemStep to a list row showing a day label and a ProgressView ring. getView reuses
 * recycled rows through a ViewHolder stored in the row's tag. It then sets the ring's max to the
 * number of entries in the step's arr list and its progress to the step's per value.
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
import com.ixbelia.absworkout.free30day.custom.ProgressView;
import com.ixbelia.absworkout.free30day.data.step.ItemStep;

import java.util.List;

public class AdapterDay extends ArrayAdapter<ItemStep> {
    public AdapterDay(Context context, int resource, List<ItemStep> objects) {
        super(context, resource, objects);
    }
    private class ViewHolder{
        TextView tvDay;
        ProgressView progressView;
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list passes no recycled view, and the holder cached in
        // its tag spares later binds the findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_abs, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvDay = convertView.findViewById(R.id.tv_item_day);
            viewHolder.progressView = convertView.findViewById(R.id.view_per);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ItemStep itemStep = getItem(position);
        if (itemStep!=null){
            viewHolder.tvDay.setText("Day "+ itemStep.name);
            // An absent or empty arr still sets max to 1, so the ring never scales by zero
            // entries; with per at 1 it then draws a full circle, and with per at 0 an empty ring
            // and 0%.
            if (itemStep.arr==null||itemStep.arr.size()==0){
                viewHolder.progressView.setMax(1);
                viewHolder.progressView.setPre(itemStep.per);
            }else{
                viewHolder.progressView.setMax(itemStep.arr.size());
                viewHolder.progressView.setPre(itemStep.per);
            }
        }
        return convertView;
    }
}
