/*
 * Builds email address suggestions by appending each domain in a fixed suffix list to a typed
 * prefix, and shows one suggestion per text row. The list stays empty until setDate fills it, and
 * setDate does not call notifyDataSetChanged.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltavio.activity.R;

import java.util.ArrayList;
import java.util.List;

public class EmilItemAdapter extends BaseAdapter {
 private String[] emailSufixs = new String[] {"qq.com","163.com","126.com","gmail.com","sina.com","hotmail.com","189.com","139.com"};
  Context context;
    List<String> emilList;
LayoutInflater inflater;
    public EmilItemAdapter(Context context) {
        this.context = context;
        emilList = new ArrayList<String>();
        inflater =  LayoutInflater.from(context);

    }
    /**
     * Clears the old entries first, so repeated calls replace the list rather than add to it. Each
     * call leaves exactly eight rows.
     */
    public void setDate (String starts){
        if(emilList.size() !=0){
            emilList.clear();
        }
        for (int i = 0 ,sufixsLength = emailSufixs.length;i<sufixsLength;i++){
            emilList.add(starts+emailSufixs[i]);
        }
    }

    @Override
    public int getCount() {
        return emilList.size();
    }

    @Override
    public String getItem(int position) {
        return emilList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.emil_item_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.emil_items = (TextView) convertView.findViewById(R.id.emil_items);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.emil_items.setText(emilList.get(position));

        return convertView;
    }

    private class ViewHolder {
        private TextView emil_items;
    }
}
