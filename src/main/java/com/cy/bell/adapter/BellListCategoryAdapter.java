/*
 * Lists bell categories from Json rows, each showing its name, ring count and icon. Tapping a row
 * opens EntryActivity with the row's CategoryId passed as the category extra in string form.
 */
package com.cy.bell.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.cy.bell.garvagecleanup.EntryActivity;
import com.cy.common.Json;
import com.cy1.bell.R;

public class BellListCategoryAdapter extends BaseAdapter
{
	private Context _context;
	private Json[] _data;
	LayoutInflater _inflater;
	AQuery aquery;
	
	public BellListCategoryAdapter(final Context context,final Json[] data)
	{
		_context = context;
		_data = data;
		_inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The array is read without a null check, so it must be set by the constructor.
		return _data.length;
	}

	@Override
	public Object getItem(int position) {
		return _data[position];
	}

	@Override
	public long getItemId(int position) {
		return _data[position].getInt("CategoryId");
	}
    public View.OnClickListener myClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent intent=new Intent(_context,EntryActivity.class);//指定目标地点
       	     // The tag is the CategoryId set in getView, so, for example, id 12 goes out as the
       	     // string 12.
       	     intent.putExtra("category", v.getTag().toString());
       	     _context.startActivity(intent);
		}
	};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused; all rows share the
		// one click listener.
		convertView = _inflater.inflate((R.layout.layout_listcategory_item), null);
		aquery = new AQuery(convertView);
		Json row = _data[position];
		convertView.setTag(row.getInt("CategoryId"));
		aquery.id(R.id.category_item_title).text(row.getString("CategoryName"));
		aquery.id(R.id.category_item_count).text(row.getString("RingCount"));
		aquery.id(R.id.category_list_image).image(row.getString("RingIcon100x100"));
		convertView.setOnClickListener(myClickListener);
		return convertView;
	}

}
