/*
 * Drives a two-step city and area picker backed by a Zipcode table and shows the choice on two
 * buttons. cityIndex and the selected Zipcode.Data are shared by the dialogs. Picking a city sets
 * the index and drops a selection that belongs to another city; picking an area sets the data and
 * relabels both buttons. setButtons must run before setZipText, showDefaultValue or any dialog
 * click, since these write to the buttons without null checks.
 */
package com.teltatro.friday.handler;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.teltatro.friday.bean.Zipcode;
import com.teltatro.friday.dialog.OptionDialog;
import com.teltatro.friday.util.FragmentUtil;

import java.util.List;

public class ZipAddressHandler {
	private Zipcode zipcode;
	/**
	 * Starts at 0, so the area dialog lists the first city's data until a city is picked or found.
	 */
	private int cityIndex;
	private Button cityButton;
	private Button areaButton;
	private Zipcode.Data zipcodeData;
	private OptionDialog.ItemConverter<Zipcode.Data> areaItemConverter=new OptionDialog.ItemConverter<Zipcode.Data>() {

		@Override
		public String toItemString(Zipcode.Data t) {
			// Renders the zip, then the area, e.g. zip 100 and area X as '100 X', the same form
			// that setZipText writes.
			return t.getZip()+" "+t.getArea();
		}
	};
	
	public ZipAddressHandler(Zipcode zip){
		zipcode=zip;
	}
	
	public void setZipText(){
		if (zipcodeData == null)
		{
			// Only the area button is cleared; the city label stays as it was.
			areaButton.setText(null);
		}
		else
		{
			// Recomputes cityIndex from the table for the selected data; the area dialog then uses
			// that index to choose its list.
			cityIndex = zipcode.getCityPosition(zipcodeData);
			cityButton.setText(zipcodeData.getCity());
			areaButton.setText(zipcodeData.getZip() + " " + zipcodeData.getArea());
		}
	}
	
	public void setZipcodeData(Zipcode.Data data){
		zipcodeData=data;
	}
	
	public Zipcode.Data getZipcodeData(){
		return zipcodeData;
	}
	
	public void showDefaultValue(String city,String section){
		// An unknown city changes nothing. A known city whose area is not found updates cityIndex
		// but neither button.
		if(zipcode.getCityList().contains(city))
	     {
				
	         for (int i = 0; i < zipcode.getCityList().size(); i++)
	         {
	             if (zipcode.getCityList().get(i).equals(city))
	             {
	                 cityIndex= i;
	                 List<Zipcode.Data> dataList = zipcode.getDataList(i);

	                 for (int j = 0; j < dataList.size(); j++)
	                 {
	                     if (dataList.get(j).getArea().equals(section))
	                     {
	                         zipcodeData = dataList.get(j);
	                         setZipText();
	                     }
	                 }

	             }

	         }	
	     }
	}
	
	
	public void setButtons(Button city,Button area){
		cityButton=city;
		areaButton=area;
	}
	
	public void remmoveButtons(){
		cityButton=null;
		areaButton=null;
	}
	
	public void showCityOptionDialog(FragmentActivity activity){
		final List<String> cityList = zipcode.getCityList();
		OptionDialog dialog=OptionDialog.create(cityList, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cityIndex=which;
				// Picking the same city keeps the area; picking another city clears it before the
				// city label changes.
				if (!(zipcodeData == null) && !cityList.get(which).equals(zipcodeData.getCity())) {
					zipcodeData = null;
					setZipText();
				}
				cityButton.setText(cityList.get(which));
			}
		});
		FragmentUtil.showDialog(activity, dialog, null);
	}
	
	public void showAreaOptionDialog(FragmentActivity activity){
		final List<Zipcode.Data> dataList = zipcode.getDataList(cityIndex);
		OptionDialog dialog=OptionDialog.create(dataList, areaItemConverter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				zipcodeData = dataList.get(which);
				setZipText();
			}
		});
		FragmentUtil.showDialog(activity, dialog, null);
	}
	
}
