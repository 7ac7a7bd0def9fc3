/*
 * Shows a bottom-anchored dialog with three linked pickers for province, city and area, filled
 * from a province list that Gson parses from the city.json asset. onCreate parses the list, fills
 * the province picker, preselects the province and city passed to the constructor, then has
 * changeAreas fill the area picker. Changing the province rebuilds the city list and then the
 * areas, and changing the city rebuilds the areas. The confirm button looks up the codes of the
 * shown names, passes codes and names to the registered onAreaSelected, then dismisses.
 */
package com.e.applibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.e.applibrary.bean.Province;
import com.valtatia.applibrary.R;
import com.melrono.db.SaveUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectAreaDialog extends Dialog {
    private Button bt_cancel,bt_sure;
    private NumberPicker numberPicker_pro,numberPicker_city,areaPicker;
    /**
     * Receives the confirmed choice; while null, confirming only dismisses the dialog.
     */
    private onAreaSelected onaAreaSelected;
    /**
     * Names to preselect, set only by the three-argument constructor.
     */
    private String cityName,proName;
    /**
     * Parsed in onCreate; each picker value is used as an index into this list or its nested
     * lists.
     */
    private List<Province> mProvinces;

    /**
     * Leaves both preselection names null, so the first province and its first city are shown.
     */
    public SelectAreaDialog(Context context) {
        super(context);
    }

    /**
     * Preselection matches the exact display names; an empty or unknown proName, or an empty
     * cityInitial, starts at index 0.
     */
    public SelectAreaDialog(Context context,String proName, String cityInitial) {
        super(context);
        this.cityName=cityInitial;
        this.proName=proName;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_selectarea);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String str="";
        try {
            str=new String(SaveUtil.loadAssetsFile(getContext().getAssets(),"city.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson=new Gson();
        // The TypeToken subclass keeps the generic List<Province> type that a class literal would
        // lose, so Gson builds Province objects with nested City lists.
        Type type=new TypeToken<List<Province>>(){}.getType();
        mProvinces=gson.fromJson(str,type);
        bt_cancel= (Button) findViewById(R.id.bt_selectarea_cancel);
        bt_cancel.setOnClickListener(onClickListener);
        bt_sure= (Button) findViewById(R.id.bt_selectarea_sure);
        bt_sure.setOnClickListener(onClickListener);
        numberPicker_pro= (NumberPicker) findViewById(R.id.numberPicker_selectarea_pro);
        numberPicker_city= (NumberPicker) findViewById(R.id.numberPicker_selectarea_city);
        areaPicker= (NumberPicker) findViewById(R.id.area);
        // proNames[i] is the name of mProvinces[i], so a province picker value is also an index
        // into mProvinces.
        String[] proNames=new String[mProvinces.size()];
        String[] cityNames= null;
        int index=0;
        for(Province p:mProvinces){
            proNames[index++]=p.name;
        }
        numberPicker_pro.setMinValue(0);
        // Clearing the displayed values before changing the range keeps the picker from pairing
        // the new range with an array of another length; every picker below follows the same
        // order.
        numberPicker_pro.setDisplayedValues(null);
        numberPicker_pro.setMaxValue(proNames.length - 1);
        numberPicker_pro.setDisplayedValues(proNames);
        if(!TextUtils.isEmpty(proName)) {
            // There is no break, so with duplicate province names the last match decides both the
            // selected value and the city list.
            for (int i = 0; i < proNames.length; i++) {
                if(proNames[i].equals(proName)){
                    numberPicker_pro.setValue(i);
                    cityNames=new String[mProvinces.get(i).citys.size()];
                    for(int k=0;k<mProvinces.get(i).citys.size();k++){
                        cityNames[k]=mProvinces.get(i).citys.get(k).name;
                    }
                }
            }
        }
        // Reached when proName is empty or matches no province, so the first province and its
        // cities are used.
        if(cityNames==null){
            numberPicker_pro.setValue(0);
            cityNames=new String[mProvinces.get(0).citys.size()];
            for(int k=0;k<mProvinces.get(0).citys.size();k++){
                cityNames[k]=mProvinces.get(0).citys.get(k).name;
            }
        }
        numberPicker_city.setMinValue(0);
        numberPicker_city.setDisplayedValues(null);
        numberPicker_city.setMaxValue(cityNames.length - 1);
        numberPicker_city.setDisplayedValues(cityNames);
        if(!TextUtils.isEmpty(cityName))
        {
            // If cityName matches no city of the chosen province, setValue is skipped and the city
            // picker keeps its current value.
            for (int i = 0; i < cityNames.length; i++) {
                if(cityNames[i].equals(cityName)){
                    numberPicker_city.setValue(i);
                }
            }
        }else{
            numberPicker_city.setValue(0);
        }
        // Runs once now so the area picker matches the preselected province and city before any
        // listener fires.
        changeAreas();
        numberPicker_pro.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String[] cityNames=new String[mProvinces.get(newVal).citys.size()];
                for(int k=0;k<mProvinces.get(newVal).citys.size();k++)
                    cityNames[k]=mProvinces.get(newVal).citys.get(k).name;
                numberPicker_city.setMinValue(0);
                numberPicker_city.setDisplayedValues(null);
                // NumberPicker clamps its current value into the new range, so city index 5 under
                // a province with 3 cities becomes 2 before changeAreas reads it.
                numberPicker_city.setMaxValue(cityNames.length - 1);
                numberPicker_city.setDisplayedValues(cityNames);
                changeAreas();
            }
        });

        numberPicker_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changeAreas();
            }
        });
    }


    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.bt_selectarea_sure){
                String proId="";
                String cityId="";
                // Names are read from the displayed arrays at the current values, so they are
                // exactly what the user saw.
                String proNa=numberPicker_pro.getDisplayedValues()[numberPicker_pro.getValue()];
                String cityNa=numberPicker_city.getDisplayedValues()[numberPicker_city.getValue()];
                String areaName=areaPicker.getDisplayedValues()[areaPicker.getValue()];
                // cityId is the code of the city named cityNa in the selected province, where the
                // loop stops.
                for (Province p:mProvinces){
                    if(p.name.equals(proNa)){
                        for(Province.City city:p.citys){
                            if(city.name.equals(cityNa)){
                                cityId=city.code;
                                break;
                            }
                        }
                        // proId is set once the province name matches, whether or not a city
                        // matched; an unmatched city leaves cityId at its initial value.
                        proId=p.code;
                        break;
                    }
                }
                // The listener runs before dismiss, and the dialog is dismissed even when no
                // listener is registered.
                if(onaAreaSelected!=null) onaAreaSelected.onSelecte(proId,proNa,cityId, cityNa,areaName);
                dismiss();
            }else if(v.getId()==R.id.bt_selectarea_cancel){
                dismiss();
            }
        }
    };
    /**
     * Uses the current province and city values as indexes, so it must run after the city picker's
     * range has been set for the selected province.
     */
    private void changeAreas(){
        Province province=mProvinces.get(numberPicker_pro.getValue());
        Province.City city=province.citys.get(numberPicker_city.getValue());
        // A missing or empty area list shows as one empty area, so no other city's entries stay.
        List<String> areas=city.area==null||city.area.isEmpty()?Collections.singletonList(""):city.area;
        areaPicker.setMinValue(0);
        areaPicker.setDisplayedValues(null);
        areaPicker.setMaxValue(areas.size()-1);
        areaPicker.setDisplayedValues(areas.toArray(new String[]{}));
    }
    /**
     * Callback for a confirmed choice; the codes come from the Province and City entries whose
     * names match the shown ones.
     */
    public interface onAreaSelected{
        void onSelecte(String proId, String proName,String cityId, String cityName, String area);
    }
    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnaAreaSelected(onAreaSelected onaAreaSelected) {
        this.onaAreaSelected=onaAreaSelected;
    }
    /**
     * Builds lookup maps from a JSON object whose area0 member maps province keys to names and
     * whose area1 member maps the same keys to arrays of city pairs, element 0 being the city name
     * and element 1 its id.
     */
    private static class AreaFactory{
        /**
         * Province name to the names of its cities, in the order of the area1 array.
         */
        private Map<String,String[]> areaName=new HashMap<String,String[]>();
        /**
         * Holds both directions, key to name and name to key, so one map serves the area1 lookup
         * and getProId.
         */
        private Map<String,String> pros=new HashMap<String,String>();
        /**
         * City name to id; a city name that appears twice keeps the id parsed last.
         */
        private Map<String,String> cities=new HashMap<String,String>();
        public static AreaFactory areaFactory=null;
        private AreaFactory(String json){
            JsonObject proJsonObject=new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("area0");
            Iterator it=proJsonObject.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<String,JsonElement> entry= (Map.Entry<String, JsonElement>) it.next();
                pros.put(entry.getValue().getAsString(),entry.getKey());
                pros.put(entry.getKey(),entry.getValue().getAsString());
            }
            JsonObject cityJsonObject=new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("area1");
            it=cityJsonObject.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<String,JsonElement> entry= (Map.Entry<String, JsonElement>) it.next();
                JsonArray array=entry.getValue().getAsJsonArray();
                String[] cityNames=new String[array.size()];
                for(int i=0;i<array.size();i++) {
                    cities.put(array.get(i).getAsJsonArray().get(0).getAsString(), array.get(i).getAsJsonArray().get(1).getAsString());
                    cityNames[i]= array.get(i).getAsJsonArray().get(0).getAsString();
                }
                // pros.get with the area1 key yields the province name because area0 was stored
                // both ways, so area0 must be read first.
                areaName.put(pros.get(entry.getKey()),cityNames);
            }
        }
        /**
         * Builds the instance on the first call only; later calls ignore their json and return
         * that first instance.
         */
        public static AreaFactory Create(String json){
            if(areaFactory==null) areaFactory=new AreaFactory(json);
            return areaFactory;
        }
        private String[] getProNames(){
            // Order follows the HashMap key set, not the order in the JSON.
            String[] temp=new String[areaName.keySet().size()];
            return areaName.keySet().toArray(temp);
        }
        private String[] getCityNames(String pro){
            return areaName.get(pro);
        }
        private String getProId(String proName){
            return pros.get(proName);
        }
        private String getCityId(String cityName){
            return cities.get(cityName);
        }
    }
}
