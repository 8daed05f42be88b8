/*
 * Loads infrared remote definitions for brands from JSON assets under ir/brands once, at
 * construction, and answers lookups against that in-memory list. The constructor calls loadBrands,
 * which lists the asset folder and hands each .json file to loadBrandFile to build a BrandInfo
 * with its ModelInfo entries. Files that fail to load are logged and skipped. Lookups scan the
 * list by brand id, and getRawPattern then matches a model code and a state key built by
 * buildStateKey. Unknown brands get defaults: no protocol, 38000 Hz, address 0, or an empty model
 * list.
 */
package com.sun.magic.widget.util.ir;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.magic.widget.utils.LangUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

public class IrCodeManager {

    private static final String BRANDS_DIR = "ir/brands";
    private static final String TAG = "IrCodeManager";

    public static class BrandInfo {
        public String id;
        public String name;
        public String nameEn;
        public String type;
        public String protocol;
        public String address;
        public int frequency;
        public List<ModelInfo> models;

        public String getDisplayName() {
            return LangUtils.trans(name, nameEn);
        }
    }

    public static class ModelInfo {
        public String name;
        public String nameEn;
        public String code;
        public String description;
        /**
         * Maps state keys such as "off" or "cool_26" to arrays of pulse durations; it is null when
         * the model entry has no codes object.
         */
        public JSONObject codes;

        public String getDisplayName() {
            return LangUtils.trans(name, nameEn);
        }
    }

    private final Context context;
    /**
     * Filled once by loadBrands in asset listing order; IrControlHelper selects brands by their
     * position in this list, so that order defines the indexes.
     */
    private List<BrandInfo> brands;

    public IrCodeManager(Context context) {
        this.context = context.getApplicationContext();
        loadBrands();
    }

    public int getBrandCount() {
        return brands != null ? brands.size() : 0;
    }

    public List<BrandInfo> getBrands() {
        return brands;
    }

    /**
     * Walks the brands, then that brand's models, and copies the JSON array under stateKey into an
     * int array. A matching model whose array is missing or empty does not end the search, so a
     * later model with the same code can still supply it. A model with no codes object returns
     * null at once. Any exception, such as one from a null argument, is logged and yields null.
     */
    public int[] getRawPattern(String brandId, String modelCode, String stateKey) {
        try {
            for (BrandInfo brand : brands) {
                if (!brandId.equals(brand.id)) continue;

                for (ModelInfo model : brand.models) {
                    if (!modelCode.equals(model.code)) continue;

                    JSONObject codes = model.codes;
                    if (codes == null) return null;

                    JSONArray pattern = codes.getJSONArray(stateKey);
                    if (pattern != null && !pattern.isEmpty()) {
                        int[] raw = new int[pattern.size()];
                        for (int i = 0; i < pattern.size(); i++) {
                            raw[i] = pattern.getIntValue(i);
                        }
                        return raw;
                    }
                }
            }
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("getRawPattern error: "), TAG);
        }
        return null;
    }

    public String getProtocol(String brandId) {
        for (BrandInfo brand : brands) {
            if (brandId.equals(brand.id)) {
                return brand.protocol;
            }
        }
        return null;
    }

    public int getFrequency(String brandId) {
        for (BrandInfo brand : brands) {
            if (brandId.equals(brand.id)) {
                return brand.frequency;
            }
        }
        // Unknown ids fall back to the same 38000 Hz carrier that loadBrandFile uses for files
        // without a positive frequency.
        return 38000;
    }

    public int getAddress(String brandId) {
        for (BrandInfo brand : brands) {
            if (brandId.equals(brand.id)) {
                return parseHex(brand.address);
            }
        }
        return 0;
    }

    public List<ModelInfo> getModels(String brandId) {
        for (BrandInfo brand : brands) {
            if (brandId.equals(brand.id)) {
                // Returns the brand's own list, so a caller's changes are seen by later lookups;
                // unknown ids get a fresh empty list instead.
                return brand.models;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Produces the keys used in a model's codes object. Powered off is always "off" whatever the
     * mode and temperature; mode 0 is "cool" and any other mode is "heat". For example (true, 0,
     * 26) gives "cool_26" and (true, 2, 18) gives "heat_18".
     */
    public static String buildStateKey(boolean isOn, int mode, int tempC) {
        if (!isOn) return "off";
        String modeStr = mode == 0 ? "cool" : "heat";
        return modeStr + "_" + tempC;
    }

    private void loadBrands() {
        brands = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(BRANDS_DIR);
            if (files == null) return;

            for (String fileName : files) {
                if (!fileName.endsWith(".json")) continue;
                BrandInfo brand = loadBrandFile(BRANDS_DIR + "/" + fileName);
                if (brand != null) {
                    brands.add(brand);
                }
            }
        } catch (Exception e) {
            // A failure while listing the folder keeps the brands added before it, leaving an
            // empty list at worst.
            BatteryDebugLogger.logError(e, new StringBuilder("loadBrands error: "), TAG);
        }
    }

    private BrandInfo loadBrandFile(String filePath) {
        try {
            InputStream is = context.getAssets().open(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            is.close();

            JSONObject json = JSON.parseObject(sb.toString());
            if (json == null) return null;

            BrandInfo brand = new BrandInfo();
            brand.id = json.getString("id");
            brand.name = json.getString("brand");
            brand.nameEn = json.getString("brandEn");
            brand.type = json.getString("type");
            brand.protocol = json.getString("protocol");
            brand.address = json.getString("address");
            brand.frequency = json.getIntValue("frequency");
            // fastjson's getIntValue gives 0 for a missing key, so an absent or non-positive
            // frequency becomes 38000 Hz.
            if (brand.frequency <= 0) brand.frequency = 38000;

            brand.models = new ArrayList<>();
            JSONArray modelsArray = json.getJSONArray("models");
            if (modelsArray != null) {
                for (int i = 0; i < modelsArray.size(); i++) {
                    // A null or malformed model entry throws, and the catch below then drops the
                    // whole brand rather than just that model.
                    JSONObject modelJson = modelsArray.getJSONObject(i);
                    ModelInfo model = new ModelInfo();
                    model.name = modelJson.getString("name");
                    model.nameEn = modelJson.getString("nameEn");
                    model.code = modelJson.getString("code");
                    model.description = modelJson.getString("description");
                    model.codes = modelJson.getJSONObject("codes");
                    brand.models.add(model);
                }
            }

            return brand;
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, LogUtils.newBuilder("loadBrandFile error: ", filePath, " "), TAG);
            return null;
        }
    }

    private static int parseHex(String hex) {
        if (hex == null || hex.isEmpty()) return 0;
        try {
            // Strips every "0x" or "0X" before parsing in base 16, so "0x1A" becomes 26; null,
            // empty or unparsable text yields 0.
            hex = hex.replace("0x", "").replace("0X", "");
            return Integer.parseInt(hex, 16);
        } catch (Exception e) {
            return 0;
        }
    }
}
