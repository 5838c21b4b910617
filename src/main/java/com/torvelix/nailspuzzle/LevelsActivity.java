package com.torvelix.nailspuzzle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Levels screen: numbers the levels from 1 to the last level reached.
 */
public class LevelsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levels);

		DAO db = new DAO(this);
		db.open();
		int lastLevel = db.getLastLevel();
		db.close();
		ArrayList<Integer> levels = new ArrayList<Integer>();
		for (int level = 1; level <= lastLevel; level++)
			levels.add(level);

		GridView grid = (GridView) findViewById(R.id.levelsGrid);
		grid.setAdapter(new ArrayAdapter<Integer>(this,
				android.R.layout.simple_list_item_1, levels));
	}
}
