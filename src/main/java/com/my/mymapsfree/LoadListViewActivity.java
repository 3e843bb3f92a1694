/*
 * Shows the saved trails of LoadModel.Items, each row with its category icon, name, calories, time
 * and distance. A tap finishes with RESULT_OK and that trail's name. LoadModel.LoadLoadModel must
 * fill the list before the adapter, which holds LoadModel.Items itself, is built. The click
 * handler indexes the same list, so the trail returned is the row tapped.
 */
package com.my.mymapsfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.mymapsfree.customLayouts.LoadItem;

/**
 * Lists the saved trails with their figures. The picked trail's name goes back as the "someValue"
 * extra with a nonzero result.
 */
public class LoadListViewActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		((TextView) findViewById(R.id.load_Txt_Head)).setText(R.string.PickSavedTrail);
		LoadModel.LoadLoadModel();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<LoadItem>(this, R.layout.loadrowtwo, LoadModel.Items)
		{
			@Override
			public View getView(int position, View row, ViewGroup parent)
			{
				// Only a null row is inflated; a recycled row has all five fields set again below.
				if (row == null)
					row = getLayoutInflater().inflate(R.layout.loadrowtwo, parent, false);
				LoadItem item = getItem(position);
				// As on the category list, the drawable's name is the icon file name without
				// ".png".
				String icon = item.IconFile.replace(".png", "");
				((ImageView) row.findViewById(R.id.imagecategory)).setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
				((TextView) row.findViewById(R.id.texttitle)).setText(item.Name);
				((TextView) row.findViewById(R.id.textCalories)).setText(item.Calories);
				((TextView) row.findViewById(R.id.texttime)).setText(item.Time);
				((TextView) row.findViewById(R.id.textDistance)).setText(item.Distance);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent result = new Intent();
				// Only the name goes back. When Back is pressed instead, no result is set and the
				// caller gets RESULT_CANCELED.
				result.putExtra("someValue", LoadModel.Items.get(position).Name);
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
