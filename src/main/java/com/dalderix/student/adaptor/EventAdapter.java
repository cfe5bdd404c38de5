/*
 * Binds a list of Event objects to list rows for an AdapterView, one row_event view per item. Rows
 * are recycled through convertView, and a Holder stored in each view's tag caches its two
 * TextViews.
 */
package com.dalderix.student.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.student.model.Event;
import com.dalderix.student.R;

import java.util.ArrayList;

/**
 * One row per event of the selected day: its title and start time. The list is kept by
 * reference, so the caller refills it and calls notifyDataSetChanged.
 */
public class EventAdapter extends BaseAdapter {

	Context context;
	ArrayList<Event> list;

	public EventAdapter(Context context, ArrayList<Event> list)
	{
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they are not stable across changes to the list.
		return position;
	}

	/**
	 * Keeps the row's TextViews so a recycled row needs no findViewById calls.
	 */
	private static class Holder
	{
		TextView txt_title,txt_time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no row is free to reuse: a new one is inflated and its Holder
		// attached as the tag.
		if(convertView==null)
		{
			LayoutInflater inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new Holder();
			convertView=inflator.inflate(R.layout.row_event, null);
			holder.txt_title=convertView.findViewById(R.id.txt_title);
			holder.txt_time=convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		}
		else
		{
			// A reused row already carries its Holder from the inflate branch; only its text
			// changes below.
			holder=(Holder)convertView.getTag();
		}
		holder.txt_title.setText(list.get(position).getTitle());
		holder.txt_time.setText(list.get(position).getStart_time());
		return convertView;
	}
}
