package com.my.mymapsfree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decides which menu items show, one entry per item in menu order (Start_GPS, Stop_GPS, Exit_App,
 * Save_Path, Load_Path, Clear_Path, Settings, Start_Ghost, Stop_Ghost, Stats, Play_Store), 1 for
 * shown. The state is the action just taken, or the service's state ("null" when idle).
 */
public class MenuController
{
	/**
	 * Each array has 11 entries in the class comment's order. RECORDING shows only Stop_GPS and
	 * Exit_App, and GHOST only Exit_App and Stop_Ghost.
	 */
	private static final Integer[] RECORDING = {0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
	private static final Integer[] GHOST = {0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0};
	private static final Integer[] IDLE = {1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1};

	/**
	 * Null until createSendMenuState first runs.
	 */
	public List<Integer> currentState;

	public void createSendMenuState(String state)
	{
		// Any other state, null included, gives the idle menu.
		Integer[] buttons = IDLE;
		if ("Start_GPS".equals(state))
			buttons = RECORDING;
		else if ("Start_Ghost".equals(state))
			buttons = GHOST;
		// A new list on each call, so a list handed out earlier keeps the old state.
		currentState = new ArrayList<Integer>(Arrays.asList(buttons));
	}

	public List<Integer> getCurrentState()
	{
		return currentState;
	}
}
