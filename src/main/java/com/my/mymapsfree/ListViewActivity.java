/*
 * Shows the categories of Model.Items as icon-and-name rows. A tap writes that row's icon file
 * name under TrailType in the working store named by MymapsActivity.posit, then finishes with
 * RESULT_OK. Model.LoadModel runs before the adapter is built because the adapter is handed
 * Model.Items itself, and the click handler indexes that same list.
 */
package com.my.mymapsfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the activity categories. The pick is stored as the working trail's TrailType and answered
 * with a nonzero result and the "someValue" "qmwnebrvt", which MymapsActivity reads by request
 * code: 1 starts a new trail, 2 the ghost.
 */
public class ListViewActivity extends Activity
{
	private static final String CATEGORY_TYPE = "TrailType";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		((TextView) findViewById(R.id.load_Txt_Head)).setText(R.string.Path_Type);
		Model.LoadModel();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<Item>(this, R.layout.row, Model.Items)
		{
			@Override
			public View getView(int position, View row, ViewGroup parent)
			{
				// Android passes back a recycled row when it has one; only a null row is inflated,
				// and every field is set again below.
				if (row == null)
					row = getLayoutInflater().inflate(R.layout.row, parent, false);
				Item item = getItem(position);
				// The drawable is found by resource name, which is the file name without ".png":
				// "run.png" looks up drawable "run".
				String icon = item.IconFile.replace(".png", "");
				((ImageView) row.findViewById(R.id.imageView)).setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
				((TextView) row.findViewById(R.id.textView)).setText(item.Name);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				SharedPreferences.Editor working = getSharedPreferences(MymapsActivity.posit, MODE_PRIVATE).edit();
				// The icon file name is stored, not the display name, so TrailType reads for
				// example "run.png".
				working.putString(CATEGORY_TYPE, Model.Items.get(position).IconFile);
				// commit writes at once, so the store holds the type before the result reaches the
				// map screen.
				working.commit();
				Intent result = new Intent();
				result.putExtra("someValue", "qmwnebrvt");
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
