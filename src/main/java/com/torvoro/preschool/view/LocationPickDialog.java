/*
 * Shows a three-wheel picker for province, city and area, filled from Location rows in the
 * application database, where provinces have pid "0" and each lower row's pid is the id of its
 * parent. onCreate loads the lists, moves each wheel to the row matching the ids passed in, and
 * adds scroll listeners: settling the province wheel reloads cities and areas, and settling the
 * city wheel reloads areas. The three lists are shared by the wheels, their adapters and onClick,
 * which reads the wheel positions to report the chosen rows to a listener held in a static field.
 */
package com.torvoro.preschool.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Location;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class LocationPickDialog extends AlertDialog implements View.OnClickListener {
    private static final String BACK_STACK_NAME = "LocationPickFragment";

    /**
     * Province, city and area go into the wheels the layout names for year, month and day.
     */
    AbstractWheel wheelProvince, wheelCity, wheelArea;

    LocationAdapter adapterProvince, adapterCity, adapterEare;

    List<Location> proviceList = new ArrayList<>(), cityList = new ArrayList<>(), ereaList = new ArrayList<>();
    /**
     * Start positions for the wheels; each stays 0 when its id is "0", is missing from its list,
     * or its list is empty.
     */
    private int currentProverceIndex = 0, currentCityIndex = 0, currentEareIndex = 0;

    MyApplication application;
    Activity context;
    /**
     * Ids of the rows to preselect, compared with equals, so they must be non-null where reached;
     * "0" at a level leaves the lists of all lower levels empty, so those wheels show nothing.
     */
    private String provenceId, cityId, eareId;

    public LocationPickDialog(Activity context, String provenceId, String cityId, String eareId, OptionListener optionListener) {
        super(context);
        this.context = context;
        this.provenceId = provenceId;
        this.cityId = cityId;
        this.eareId = eareId;
        setOptionListener(optionListener);
    }

    /**
     * Static, so one listener is shared by every LocationPickDialog; each construction replaces it
     * for all instances, and it stays referenced after the dialog closes.
     */
    private static OptionListener optionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_date_pick);

        findViewById(R.id.layout_rootView).setOnTouchListener(null);
        findViewById(R.id.layout_rootView).setOnClickListener(null);
        findViewById(R.id.layout_rootView).setOnLongClickListener(null);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        // The lists are replaced on each onCreate, so a rebuilt dialog does not keep rows from an
        // earlier load.
        proviceList = new ArrayList<>();
        cityList = new ArrayList<>();
        ereaList = new ArrayList<>();

        application = (MyApplication) context.getApplication();

        try {
            proviceList = application.getDb().selector(Location.class).where("pid", "=", "0").findAll();
            // Finds the index of provenceId; the loop does not stop at a match, so if several rows
            // match, the last one wins, and with no match the index stays 0.
            if (proviceList.size() > 0 && !provenceId.equals("0")) {
                for (int i = 0; i < proviceList.size(); i++) {
                    if (proviceList.get(i).getId().equals(provenceId)) {
                        currentProverceIndex = i;
                    }
                }
                // Index 0 covers both a match on the first province and no match, and either way
                // the first province's cities are loaded, so the city list belongs to the row the
                // wheel will show. Example: an unknown provenceId puts the wheel on row 0 and
                // loads that row's cities.
                if (currentProverceIndex == 0) {
                    cityList = application.getDb().selector(Location.class).where("pid", "=", proviceList.get(0).getId()).findAll();
                } else {
                    cityList = application.getDb().selector(Location.class).where("pid", "=", provenceId).findAll();
                }

            }
            if (cityList.size() > 0 && !cityId.equals("0")) {
                for (int i = 0; i < cityList.size(); i++) {
                    if (cityList.get(i).getId().equals(cityId)) {
                        currentCityIndex = i;
                    }
                }
                // As with provinces, index 0 loads the areas of the first city, the row the city
                // wheel will show.
                if (currentCityIndex == 0) {
                    ereaList = application.getDb().selector(Location.class).where("pid", "=", cityList.get(0).getId()).findAll();
                } else {
                    ereaList = application.getDb().selector(Location.class).where("pid", "=", cityId).findAll();

                }
                // Areas have no level below them, so only their index is looked up.
                if (ereaList.size() > 0 && !eareId.equals("0")) {
                    for (int i = 0; i < ereaList.size(); i++) {
                        if (ereaList.get(i).getId().equals(eareId)) {
                            currentEareIndex = i;
                        }
                    }
                }
            }
        } catch (DbException e) {
            // On a database error the lists keep what was loaded so far, possibly empty, and the
            // wheels are still built from them.
            e.printStackTrace();
        }


        // set province adapter
        wheelProvince = (AbstractWheel) findViewById(R.id.spinnerwheel_year);
        adapterProvince = new LocationAdapter(proviceList);
        wheelProvince.setViewAdapter(adapterProvince);
        wheelProvince.setCurrentItem(currentProverceIndex);
        // Cyclic wheel showing three rows, with an overshooting interpolator for its scroll
        // animation.
        wheelProvince.setCyclic(true);
        wheelProvince.setVisibleItems(3);
        wheelProvince.setInterpolator(new AnticipateOvershootInterpolator());

        // set city adapter
        wheelCity = (AbstractWheel) findViewById(R.id.spinnerwheel_month);
        adapterCity = new LocationAdapter(cityList);
        wheelCity.setViewAdapter(adapterCity);
        wheelCity.setCurrentItem(currentCityIndex);
        wheelCity.setCyclic(true);
        wheelCity.setVisibleItems(3);
        wheelCity.setInterpolator(new AnticipateOvershootInterpolator());

        // set area adapter
        wheelArea = (AbstractWheel) findViewById(R.id.spinnerwheel_day);
        wheelArea.setCyclic(true);
        wheelArea.setVisibleItems(3);
        wheelArea.setInterpolator(new AnticipateOvershootInterpolator());
        adapterEare = new LocationAdapter(ereaList);
        wheelArea.setViewAdapter(adapterEare);
        wheelArea.setCurrentItem(currentEareIndex);
        wheelProvince.addScrollingListener(new OnWheelScrollListener() {
            // Row the wheel was on when a scroll began; it stays -1 until then, so a finish
            // without a recorded start does nothing.
            int preItem = -1;

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                preItem = wheelProvince.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Reloads only when the wheel settled on another row: first the new province's
                // cities, then the areas of its first city, which matches resetting both lower
                // wheels to row 0. A province without cities clears the area list.
                if (preItem != -1 && preItem != wheelProvince.getCurrentItem()) {
                    try {
                        cityList = application.getDb().selector(Location.class).where("pid", "=", proviceList.get(wheelProvince.getCurrentItem()).getId()).findAll();
                        if (cityList.size() > 0) {
                            ereaList = application.getDb().selector(Location.class).where("pid", "=", cityList.get(0).getId()).findAll();
                        } else {
                            ereaList.clear();
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // New adapters are needed because the lists were replaced by new objects, and
                    // the old adapters still hold the previous lists.
                    adapterCity = new LocationAdapter(cityList);
                    wheelCity.setViewAdapter(adapterCity);
                    wheelCity.setCurrentItem(0);
                    adapterEare = new LocationAdapter(ereaList);
                    wheelArea.setViewAdapter(adapterEare);
                    wheelArea.setCurrentItem(0);
                }
            }
        });

        wheelCity.addScrollingListener(new OnWheelScrollListener() {
            int preItem = -1;

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                preItem = wheelCity.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Same rule for the city wheel: on a changed row the chosen city's areas are
                // loaded and the area wheel goes back to row 0, while the province wheel is left
                // as it is.
                if (preItem != -1 && preItem != wheelCity.getCurrentItem()) {
                    try {
                        // On a database error the previous area list stays and is bound again.
                        ereaList = application.getDb().selector(Location.class).where("pid", "=", cityList.get(wheelCity.getCurrentItem()).getId()).findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    adapterEare = new LocationAdapter(ereaList);
                    wheelArea.setViewAdapter(adapterEare);
                    wheelArea.setCurrentItem(0);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Null levels are passed to onOk when the city or area list is empty. Example: a province
        // with no cities gives onOk(province, null, null). Without any province nothing is picked.
        if (v.getId() == R.id.tv_ok) {
            if (optionListener != null && proviceList.size() > 0) {
                if (cityList.size() > 0) {
                    if (ereaList.size() > 0) {
                        optionListener.onOk(proviceList.get(wheelProvince.getCurrentItem()), cityList.get(wheelCity.getCurrentItem()), ereaList.get(wheelArea.getCurrentItem()));
                    } else {
                        optionListener.onOk(proviceList.get(wheelProvince.getCurrentItem()), cityList.get(wheelCity.getCurrentItem()), null);
                    }
                } else {
                    optionListener.onOk(proviceList.get(wheelProvince.getCurrentItem()), null, null);
                }
            }
        } else if (v.getId() == R.id.tv_cancel) {

        }
        // onDismiss follows either button, including ok when nothing was reported; this method
        // never dismisses the dialog itself.
        if (optionListener != null) {
            optionListener.onDismiss();
        }
    }

    /**
     * Writes the shared static field, so it affects every LocationPickDialog at once.
     */
    public static void setOptionListener(OptionListener optionListener) {
        LocationPickDialog.optionListener = optionListener;
    }

    public interface OptionListener {
        public void onOk(Location province, Location city, Location area);

        public void onDismiss();
    }

    /**
     * Binds a Location list to a wheel and keeps that list object, so replacing a list requires a
     * new adapter.
     */
    private class LocationAdapter extends AbstractWheelAdapter {
        private List<Location> list;

        public LocationAdapter(List<Location> types) {
            this.list = types;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses convertView and its ViewHolder when the wheel recycles a row, and inflates
            // the row layout only when none is given.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_workplantype, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Errors while setting text, such as an index past the list end, are printed, and the
            // row keeps whatever text it had.
            try {
                holder.tvName.setText(getItemText(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * An empty list yields "" instead of an index error; names, ids and pids are trimmed.
         */
        public String getItemText(int index) {
            return list.size() == 0 ? "" : list.get(index).getName().trim();
        }

        public String getItemId(int index) {
            return list.size() == 0 ? "" : list.get(index).getId().trim();
        }

        public String getItemPid(int index) {
            return list.size() == 0 ? "" : list.get(index).getPid().trim();
        }

        class ViewHolder {
            TextView tvName;
        }
    }

}
