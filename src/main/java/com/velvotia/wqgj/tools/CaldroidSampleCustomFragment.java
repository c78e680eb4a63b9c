package com.velvotia.wqgj.tools;

import com.roomorama.caldroid.CaldroidFragment;

/** The schedule screen's month calendar. */
public class CaldroidSampleCustomFragment extends CaldroidFragment {
}
