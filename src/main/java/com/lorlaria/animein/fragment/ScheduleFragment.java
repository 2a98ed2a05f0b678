/*
 * Shows a weekly schedule as eight swipeable tabs, seven day tabs followed by a random tab, each
 * page being a ScheduleDayFragment that carries a day string argument. onCreateView picks a layout
 * from SessionManager flags, adds the tabs, and links the ViewPager and TabLayout so each follows
 * the other. It then calls setDay to open on today's page. The tab order, setDay's indices and
 * getItem's positions must stay aligned.
 */
package com.lorlaria.animein.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleFragment extends Fragment {

    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The dark layout is used only when all three session conditions hold (a positive user id,
        // pro and dark); any other combination gets the default layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark){
            view =  inflater.inflate(R.layout.dark_fragment_schedule, container, false);
        }else{
            view =  inflater.inflate(R.layout.fragment_schedule, container, false);
        }

        // Add Tabs
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Tab positions 0 to 6 must match the indices setDay chooses and the cases in getItem; the
        // eighth tab, at position 7, falls to getItem's default branch.
        tabLayout.addTab(tabLayout.newTab().setText("SEN"));
        tabLayout.addTab(tabLayout.newTab().setText("SEL"));
        tabLayout.addTab(tabLayout.newTab().setText("RAB"));
        tabLayout.addTab(tabLayout.newTab().setText("KAM"));
        tabLayout.addTab(tabLayout.newTab().setText("JUM"));
        tabLayout.addTab(tabLayout.newTab().setText("SAB"));
        tabLayout.addTab(tabLayout.newTab().setText("MIN"));
        tabLayout.addTab(tabLayout.newTab().setText("RANDOM"));


        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // The page count comes from the tab count, so there are eight pages; the child fragment
        // manager is used because the pages live inside this fragment.
        PagerAdapter adapter = new PagerAdapter
                (getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Sync runs both ways: swiping the pager updates the selected tab, and selecting a tab
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // setDay needs viewPager assigned and its adapter set, so it must run after the wiring
        // above.
        setDay();
        return view;
    }

    /**
     * Maps today's weekday name to a page index, from Monday at 0 to Sunday at 6. The formatter
     * uses the English locale, so a Wednesday formats as "Wednesday" and gives index 2. If no
     * branch matches, i stays 0 and the first tab opens.
     */
    public void setDay(){
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);

        int i = 0;
        if (dayOfTheWeek.equalsIgnoreCase("sunday") || dayOfTheWeek.equalsIgnoreCase("minggu")){
            i = 6;
        }else if (dayOfTheWeek.equalsIgnoreCase("monday") || dayOfTheWeek.equalsIgnoreCase("senin")){
            i = 0;
        }else if (dayOfTheWeek.equalsIgnoreCase("tuesday") || dayOfTheWeek.equalsIgnoreCase("selasa")){
            i = 1;
        }else if (dayOfTheWeek.equalsIgnoreCase("wednesday") || dayOfTheWeek.equalsIgnoreCase("rabu")){
            i = 2;
        }else if (dayOfTheWeek.equalsIgnoreCase("thursday") || dayOfTheWeek.equalsIgnoreCase("kamis")){
            i = 3;
        }else if (dayOfTheWeek.equalsIgnoreCase("friday") || dayOfTheWeek.equalsIgnoreCase("jumat")){
            i = 4;
        }else if (dayOfTheWeek.equalsIgnoreCase("saturday") || dayOfTheWeek.equalsIgnoreCase("sabtu")){
            i = 5;
        }

        viewPager.setCurrentItem(i);
    }

    /**
     * FragmentStatePagerAdapter may destroy and recreate pages as the user swipes, so getItem
     * builds a fresh fragment every time, with its day passed under the "day" key.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            String day = "";
            switch (position) {
                case 0:
                    day = "SENIN";
                    break;
                case 1:
                    day = "SELASA";
                    break;
                case 2:
                    day = "RABU";
                    break;
                case 3:
                    day = "KAMIS";
                    break;
                case 4:
                    day = "JUMAT";
                    break;
                case 5:
                    day = "SABTU";
                    break;
                case 6:
                    day = "MINGGU";
                    break;
                // Any position above 6, which here means only the eighth tab, gets "RANDOM".
                default:
                    day = "RANDOM";
                    break;
            }
            Bundle args = new Bundle();
            args.putString("day", day);
            Fragment fragment = new ScheduleDayFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

}
