/*
 * Maps a page index to a new fragment instance: positions 0 to 7 each build a different page, and
 * any other value returns null, so callers must pass an index in that range or handle null.
 */
package com.torlelio.nurse.pager;

import android.support.v4.app.Fragment;

import com.torlelio.nurse.survey.fragment.GrabFragment;
import com.torlelio.nurse.survey.fragment.OrderFragment;
import com.torlelio.nurse.survey.fragment.PersonalFragment;

public class FragmentFactory {
	
	public static  Fragment create(int position){
		Fragment f = null;
		if (f == null) {
			switch (position) {
			case 0:
				f = new IndexFragment();
				break;
			case 1:
				f = new OrderStatesFragment();
				break;
			case 2:
				f = new PersonalCenterFragment();;
				break;
			case 3:
				f = new CheckStatusFragment();;
				break;
			case 4:
				f = new LifeServiceFragment();;
				break;
			case 5:
				f = new GrabFragment();
				break;
			case 6:
				f = new OrderFragment();
				break;
			case 7:
				f = new PersonalFragment();
				break;
			default:
				break;
			}
		}
		return f;
	}

}
