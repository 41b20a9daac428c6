/*
 * Drives a two-step city-then-area choice backed by a Zipcode data set, shows the results in two
 * bound label views and notifies an optional ChangeListener. The selection lives in
 * selectedCityIndex and selectedArea. showCityDialog sets the index and drops the area when the
 * city changes, showAreaDialog lists the areas for that index, and refreshContent redraws the
 * labels from selectedArea. selectZipcode restores a choice from stored city and district strings,
 * and the off-island checks test a numeric code against fixed ranges.
 */
package com.teltatro.friday.fragments.helpers.address;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.beans.custombeans.Zipcode;
import com.teltatro.friday.dialogs.OptionListDialog;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.UiUtils;

import java.util.List;

public class ZipcodeSelector {

    private final Logger logger = Logger.forClass(ZipcodeSelector.class);

    private Zipcode zipcodeData;

    private final String firstIslandCode = "951";

    private final String secondIslandCode = "952";

    private ViewGroup cityContainer;

    private TextView cityView;

    private ViewGroup areaContainer;

    private TextView areaView;

    /**
     * The chosen area, or null when none has been chosen yet or after a change of city;
     * refreshContent and isOffIslandSelected both branch on this.
     */
    private Zipcode.Area selectedArea;

    /**
     * Index into zipcodeData's city list. It starts at 0, so showAreaDialog lists the first city's
     * areas when no city has been picked.
     */
    private int selectedCityIndex;

    /**
     * Formats each area for the area dialog as road, a space, then district, the same text
     * refreshContent puts in the area label.
     */
    private OptionListDialog.LabelProvider<Zipcode.Area> areaLabelFormatter =
        new OptionListDialog.LabelProvider<Zipcode.Area>() {
            @Override
            public String toLabel(Zipcode.Area item) {
                return item.getRoad() + " " + item.getDistrict();
            }
        };

    private ChangeListener listener;

    public ZipcodeSelector(Zipcode zipcodeData) {
        this.zipcodeData = zipcodeData;
    }

    public ZipcodeSelector(Zipcode zipcodeData, ChangeListener changeListener) {
        this(zipcodeData);
        this.listener = changeListener;
    }

    /**
     * True only for codes inside the listed inclusive ranges or equal to the listed single values.
     * For example, 891 lies in 890 to 894 and returns true, while 895 falls between ranges and
     * returns false.
     */
    private boolean isOffIslandZip(int zipCode) {
        return (zipCode >= 209 && zipCode <= 212) || (zipCode >= 890 && zipCode <= 894)
            || (zipCode == 896) || (zipCode >= 880 && zipCode <= 885) || (zipCode == 929)
            || (zipCode >= 951 && zipCode <= 952);

    }

    @SuppressLint("SetTextI18n")
    public void refreshContent() {
        logger.debug(">> Set Zip Content.");
        if (selectedArea == null) {
            logger.debug(">> No ZipCodeData, which is not initial yet.");
            areaView.setText(null);
        } else {
            // Keeps the city index in step with the area, so a later showAreaDialog lists the
            // areas of this area's city.
            selectedCityIndex = zipcodeData.findCityIndex(selectedArea);
            cityView.setText(selectedArea.getCity());
            areaView.setText(selectedArea.getRoad() + " " + selectedArea.getDistrict());
            logger.debug(">> City: " + cityView.getText());
            logger.debug(">> Area: " + areaView.getText());
        }
    }

    public void showCityDialog(FragmentActivity fm) {
        final List<String> cities = zipcodeData.getCityList();
        OptionListDialog dialog = OptionListDialog.newInstance(cities,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int selected) {
                    selectedCityIndex = selected;
                    // Only a different city clears the area; picking the same city again keeps it.
                    // The area label is blanked through refreshContent before the city label is
                    // written.
                    if (selectedArea != null && !cities.get(selected).equals(selectedArea.getCity())) {
                        selectedArea = null;
                        refreshContent();
                    }
                    cityView.setText(cities.get(selected));
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });

        UiUtils.showDialogFragment(fm, dialog, null);
    }

    public void bindViews(ViewGroup firstContainer, ViewGroup secondContainer) {
        this.cityContainer = firstContainer;
        this.areaContainer = secondContainer;
        cityView = (TextView) cityContainer.getTag();
        areaView = (TextView) areaContainer.getTag();
    }

    /**
     * Matches the city by equality and the area by district name. If the city is known but no
     * district matches, selectedCityIndex still moves to that city while selectedArea and the
     * labels keep their earlier values. If several districts match, the last one wins, because
     * refreshContent runs on each match.
     */
    public void selectZipcode(String city, String area) {
        boolean isValid = zipcodeData.getCityList().contains(city);
        if (isValid) {
            for (int i = 0; i < zipcodeData.getCityList().size(); i++) {
                if (zipcodeData.getCityList().get(i).equals(city)) {
                    selectedCityIndex = i;
                    List<Zipcode.Area> areas = zipcodeData.getAreaList(i);
                    for (int j = 0; j < areas.size(); j++) {
                        if (areas.get(j).getDistrict().equals(area)) {
                            selectedArea = areas.get(j);
                            refreshContent();
                        }
                    }
                }
            }
        } else {
            // An unknown city only blanks both labels; selectedArea and selectedCityIndex are left
            // as they were.
            clearViews();
        }

    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric or null string.
     */
    public boolean isOffIslandCode(String zipcode) {
        return isOffIslandZip(Integer.parseInt(zipcode));
    }

    public void clearViews() {
        cityView.setText(null);
        areaView.setText(null);
    }

    public void showAreaDialog(FragmentActivity fm) {
        // Captured once, so the clicked index maps into the same list the dialog displayed.
        final List<Zipcode.Area> areas = zipcodeData.getAreaList(selectedCityIndex);
        OptionListDialog dialog = OptionListDialog.newInstanceFromItems(areas, areaLabelFormatter,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int selected) {
                    selectedArea = areas.get(selected);
                    refreshContent();
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });

        UiUtils.showDialogFragment(fm, dialog, null);
    }


    public Zipcode.Area getSelectedArea() {
        return selectedArea;
    }

    public boolean isOffIslandSelected() {
        boolean isOffIsland = false;
        logger.debug(">> isOffIsland");
        if (selectedArea != null) {
            // The road field is parsed as the numeric code, so it must hold digits only or
            // parseInt throws. With no area selected, the result stays false.
            isOffIsland = isOffIslandZip(Integer.parseInt(selectedArea.getRoad()));
        } else {
            logger.debug(">> InIsland_Default");
        }

        return isOffIsland;
    }

    /**
     * Called after a city or area pick made in the dialogs, but not after selectZipcode or
     * clearViews.
     */
    public interface ChangeListener {

        void onSelectionChanged();

    }
}
