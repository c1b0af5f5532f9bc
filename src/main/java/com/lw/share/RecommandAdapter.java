/*
 * A list adapter for recommendation rows that keeps its own copy of the entities. replaceEntities
 * swaps the contents and redraws. Each row shows the entity's id, device and points, and its
 * button gets a new GetPointsClickListener that reads context and listener from this adapter.
 */
package com.lw.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.andrew.lw.apollo.R;

import java.util.ArrayList;
import java.util.List;

public class RecommandAdapter extends BaseAdapter {
    /**
     * Never replaced, only cleared and refilled, so the ListView keeps the same backing list.
     */
    private List<RecommandDeviceEntity> entities = new ArrayList<RecommandDeviceEntity>();
    Context context;
    OnPointClickListener listener;

    public RecommandAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not show here. A null list
     * throws from the loop, and RecommandResponseHandler catches that.
     */
    public void replaceEntities(List<RecommandDeviceEntity> list) {
        entities.clear();
        for (RecommandDeviceEntity entity : list) {
            entities.add(entity);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnPointClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommand_item, null);
        }
        RecommandDeviceEntity entity = entities.get(position);
        TextView userId = (TextView) convertView.findViewById(R.id.user_id);
        TextView device = (TextView) convertView.findViewById(R.id.device);
        TextView point = (TextView) convertView.findViewById(R.id.point);
        Button get = (Button) convertView.findViewById(R.id.get);
        userId.setText("用户编号:" + entity.getRecommand_id());
        device.setText("设备:" + entity.getDevice());
        point.setText("金币:" + entity.getPoint());
        // A new listener is made on every bind because recycled rows are rebound to different
        // entities.
        get.setOnClickListener(new GetPointsClickListener(this, entity));
        return convertView;
    }


}
