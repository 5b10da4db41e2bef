/*
 * Holds one shared instance of each main screen fragment in static finals, created when this class
 * is first loaded.
 */
package com.quadevel.jsedu.fragment;

public class FragmentHolder {
    public static final HomeFragment homeFragment = new HomeFragment();
    public static final FaultFragment faultFragment = new FaultFragment();
    public static final CourseTableFragment courseFragment = new CourseTableFragment();
    public static final MyFragment myFragment = new MyFragment();
    public static final HomeFragment1 homeFragment1 = new HomeFragment1();
}
