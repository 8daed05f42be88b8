/*
 * Prepares a widget for upload and restores uploaded widget data. zipWidgetFile copies a widget
 * into an upload object and replaces each local file path it knows about with a placeholder of the
 * form "${SV1_<name>}". It records each placeholder with its original path in one map, then zips
 * those files into a per-widget staging folder. parseWidgetVariable does the reverse text
 * substitution on a ClubWidgetDetail, writing paths under a given output folder in place of the
 * placeholders. The remaining helpers build remote object keys and local folder paths from a
 * widget id.
 */
package com.sun.magic.widget.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.CusChatInfo;
import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.common.model.LargeFolderModel;
import com.sun.common.model.SimpleAppData;
import com.sun.common.model.dto.widget.MagicWidgetUploadDto;
import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Assert;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.ZipUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.configure.SunImageConfigureActivity;
import com.sun.magic.widget.core.UpdateImageWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * Each instance holds only a Context, which it uses for string resources, path lookup and error
 * reporting, so separate instances behave the same.
 */
public class WidgetPostUtils {

    private final String TAG = "WidgetPostUtils";
    /**
     * Every placeholder this class writes starts with "${" and this prefix and ends with "}". The
     * closing brace keeps "${SV1_img_path}" from being a substring of "${SV1_img_path_0}", so the
     * text replacement in parseWidgetVariable cannot hit the wrong key.
     */
    private final String variablePrefix = "SV1_";
    /**
     * Format pattern for the same placeholder shape; the methods below build their keys by
     * concatenation instead.
     */
    private final String variableKey = "${"+ variablePrefix + "%s}";
    private final Context context;

    public WidgetPostUtils(Context context) {
        this.context = context;
    }
    /**
     * Returns a new instance on every call; nothing is cached or shared.
     */
    public static final WidgetPostUtils getInstance(Context context) {
        return new WidgetPostUtils(context);
    }

    /**
     * Type codes for getOssFilePath; any value other than OSS_TYPE_FILE is filed under the image
     * folder.
     */
    public final int OSS_TYPE_IMG = 0, OSS_TYPE_FILE = 1;

    /**
     * Builds an object key of the form "club/<img|files>/yyyy/MM/<base>_<millis><three random
     * digits><ext>". For example, "My Photo.JPG" with OSS_TYPE_IMG gives ext ".jpg" and base "My
     * Photo". fileName must not be null.
     */
    public final String getOssFilePath(String fileName, int type) {
        String fileType = "";
        // The extension is taken from the last dot and lower-cased, so "a.b.TAR" gives ".tar" and
        // base "a.b"; a name without a dot gets no extension.
        if (fileName.contains(".")) {
            fileType = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
        }
        MyTool.printLog(TAG, "-------------------------fileType: " + fileType);
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        // Only the base name is cut to 30 characters; the extension is appended whole later.
        if (fileName.length() > 30) {
            fileName = fileName.substring(0, 30);
        }
        //去除中文字符
        fileName = fileName.replaceAll("[^\\x00-\\xff]", "");
        // A name such as ".png", or one made only of removed characters, ends up empty and falls
        // back to "upload".
        if (StringUtils.isEmpty(fileName)) {
            fileName = "upload";
        }
        StringBuilder fileBuilder = new StringBuilder(128);
        if (type == OSS_TYPE_FILE) {
            fileBuilder.append("club/files");
        } else {
            fileBuilder.append("club/img");
        }
        Random random = new Random();
        // The millisecond time plus three random digits makes two uploads with the same name
        // unlikely to share a key. The clock is read twice: once for the year/month folder and
        // once for the suffix.
        String fullFilePath = fileBuilder.append("/")
                .append(DateUtils.getDateFormat("yyyy/MM").format(System.currentTimeMillis())).append("/")
                .append(fileName).append("_").append(System.currentTimeMillis())
                .append(random.nextInt(10)).append(random.nextInt(10))
                .append(random.nextInt(10)).append(fileType).toString();
        MyTool.printLog(TAG, "-------------------------fullFilePath: " + fullFilePath);
        return fullFilePath;
    }

    /**
     * Local folder for a widget's unpacked resources, "<widget/res path>/<id>/"; a null id maps to
     * folder "0".
     */
    public String getUnZipDir(Long widgetId){
        if(widgetId == null){
            widgetId = 0L;
        }
        FilePathUtils filePathUtils = FilePathUtils.getInstance(context);
        return filePathUtils.getPath("widget/res") + "/" + widgetId + "/";
    }

    /**
     * Staging folder in the cache area, one per widget id, with a trailing slash so callers can
     * append names.
     */
    public String getUploadDir(int widgetId){
        FilePathUtils filePathUtils = FilePathUtils.getInstance(context);
        return filePathUtils.getCachePath("widget/upload") + "/" + widgetId + "/";
    }

    /**
     * zipWidgetFile creates or clears this "zip/" subfolder before writing attachment.zip into it.
     */
    public final String getUploadZipDir(int widgetId){
        String uploadDir = getUploadDir(widgetId);
        return uploadDir + "zip/";
    }

    /**
     * Replaces each placeholder key in the model's JSON text with a path under outDirPath, then
     * builds a new ClubWidgetDetail from the result. If any argument is null, the input model is
     * returned as is. The replacement is plain text over the whole JSON, so a key is replaced in
     * every string where it appears.
     */
    public ClubWidgetDetail parseWidgetVariable(ClubWidgetDetail model, Map<String, String> filePathMap, String outDirPath){
        MyTool.printLog(TAG, "------------------------------parseWidgetVariable");
        if(model == null || filePathMap == null || outDirPath == null){
            return model;
        }
        // parse file path variable
        MyTool.printLog(TAG, "outDirPath:" + outDirPath);
        String zipModelJson = FastJsonUtil.toString(model);
        // Entries with an empty key or value are skipped. The HashMap's iteration order does not
        // matter because no key can contain another.
        for(Map.Entry<String, String> entry : filePathMap.entrySet()){
            String key = entry.getKey();
            String val = entry.getValue();
            MyTool.printLog(TAG, "key:" + key);
            if(StringUtils.isEmpty(key) || StringUtils.isEmpty(val)){
                continue;
            }
            String newVal;
            // When outDirPath already ends with "/" or val starts with one,
            // BatteryDebugLogger.joinPath combines them. Otherwise a "/" is inserted, so
            // "/data/out" and "img/a.png" give "/data/out/img/a.png".
            if(outDirPath.endsWith("/") || val.startsWith("/")){
                newVal = BatteryDebugLogger.joinPath(outDirPath, val);
            }else {
                newVal = LogUtils.concat(outDirPath, "/", val);
            }
            MyTool.printLog(TAG, "newVal:" + newVal);
            zipModelJson = zipModelJson.replace(key, newVal);
            // Some text may hold placeholders in percent-encoded form, where "${" appears as
            // "%24%7B". When such text is present and the key is in raw form, the encoded key is
            // also replaced with the encoded path. Keys that already contain "%24" skip this
            // second pass.
            if(!key.contains("%24") && zipModelJson.contains("%24%7B")){
                String tempKey = StringUtils.encode(key);
                newVal = StringUtils.encode(newVal);
                zipModelJson = zipModelJson.replace(tempKey, newVal);
            }
        }

        ClubWidgetDetail zipModel = FastJsonUtil.toJavaObject(zipModelJson, ClubWidgetDetail.class);
        // The work is done on a JSON copy, so the input model keeps its values; only the returned
        // copy has its zip path cleared.
        zipModel.setZipFilePath(null);
        return zipModel;
    }

    /**
     * Stores the trimmed val under "${SV1_<key>}" and returns that placeholder. It returns null
     * when key or val is null or when the trimmed val has 3 or fewer characters; callers then keep
     * the original field. filePathMap must not be null.
     */
    public final String putFileMapNewKey(Map<String, String> filePathMap, String key, String val){
        if(key != null && val != null && val.trim().length() > 3){
            String newKey = LogUtils.concat("${" + variablePrefix, key, "}");
            LogUtils.logValue("putFileMapNewKey-key:", key, TAG);
            MyTool.printLog(TAG, "putFileMapNewKey-newKey:" + newKey);
            filePathMap.put(newKey, val.trim());
            return newKey;
        }
        return null;
    }

    /**
     * Builds an upload object from model with every handled file path replaced by a placeholder,
     * and zips those files. For example, attribute icon_path "/sdcard/a.png" becomes
     * "${SV1_icon_path}" and the map gets that key with "/sdcard/a.png". That value is later
     * swapped for what ZipUtils.ZipFileList reports for the path. A null model fails through
     * Assert with the "widget not exist" string.
     */
    public MagicWidgetUploadDto zipWidgetFile(MagicWidgetModel model) throws Exception {
        Assert.notNull(model, context.getString(R.string.widget_not_exist));
        // 构建widget_data数据
        String widget_type = model.getWidget_type();
        // All edits go to the copy zipModel; model itself is read only for the widget type and
        // curr_data.
        MagicWidgetUploadDto zipModel = FastJsonUtil.copy(model, MagicWidgetUploadDto.class);
        int widget_id = zipModel.getWidget_id();
        String newVal;
        // 将文件路径替换为自定义变量
        String widgetType = zipModel.getWidget_type();
        MyTool.printLog(TAG, "widget_type:" + widgetType);
        HashMap<String, String> filePathMap = new HashMap<>();
        JSONObject attrModel = null;
        // Attribute JSON of 3 or fewer characters is treated as absent; then no attribute field is
        // rewritten and widget_attr_json stays as copied.
        if (zipModel.getWidget_attr_json() != null && zipModel.getWidget_attr_json().length() > 3) {
            attrModel = FastJsonUtil.toJSONObject2(zipModel.getWidget_attr_json());
        }
        JSONObject attrModel2 = attrModel;
        // These fixed fields accept paths of 3 or more characters, while putFileMapNewKey needs
        // more than 3.
        String[] fields = new String[]{"icon_path", "icon_path_cir", "audio_path", "diy_icon_path"};
        if(attrModel2 != null){
            for (String field : fields){
                String filePath = attrModel2.getString(field);
                if(filePath != null && filePath.length() >= 3){
                    newVal = LogUtils.concat("${" + variablePrefix, field, "}");
                    MyTool.printLog(TAG, "newVal:" + newVal);
                    attrModel2.put(field, newVal);
                    filePathMap.put(newVal, filePath);
                }
            }
            String fieldPre = "file_path_";
            for (String field : attrModel2.keySet()){
                // Any attribute whose name starts with "file_path_" is also captured unless its
                // value is already in the map. A file referenced twice therefore enters the map
                // once, and the later field keeps its raw path.
                if(field.startsWith(fieldPre) && !filePathMap.containsValue(attrModel2.getString(field))) {
                    String filePath = attrModel2.getString(field);
                    if(filePath != null && filePath.length() >= 3){
                        newVal = LogUtils.concat("${" + variablePrefix, field, "}");
                        MyTool.printLog(TAG, "file_path field newVal:" + newVal);
                        attrModel2.put(field, newVal);
                        filePathMap.put(newVal, filePath);
                    }
                }
            }

            // A ring file is mapped only when click ring is on. click_ring_file is preferred and
            // ring_choose_file is the fallback; the placeholder is named after whichever field
            // supplied the path.
            boolean isClickRing = WidgetCommUtils.getStatus(attrModel2.getString("is_click_ring"));
            String field = "click_ring_file";
            String filePath = attrModel2.getString(field);
            MyTool.printLog(TAG, filePath + ":" + filePath);
            if(isClickRing && StringUtils.isEmpty(filePath)){
                field = "ring_choose_file";
                filePath = attrModel2.getString(field);
                LogUtils.logValue("ring_choose_file:", filePath, TAG);
            }
            if(isClickRing && StringUtils.isNotEmpty(filePath)){
                newVal = LogUtils.concat("${" + variablePrefix, field, "}");
                MyTool.printLog(TAG, "newVal:" + newVal);
                attrModel2.put(field, newVal);
                filePathMap.put(newVal, filePath);
            }
            // Music widgets have two more path sources: the album line background and the icons of
            // the module apps.
            if ("WIDGET_TYPE_MUSIC".equals(widget_type)) {
                // background json
                // module_line背景
                field = "background_key_album_line";
                String value = attrModel2.getString(field);
                if(StringUtils.isNotEmpty(value)){
                    try {
                        // The stored line must split into more than two parts: [0] is the
                        // background type, [1] the key, and [2] an int passed back unchanged to
                        // toLine. Only type 3 with a non-empty, non-Bing key is rewritten.
                        String[] bgArr = BackgroundUtils.line2Background(value);
                        if (bgArr != null && bgArr.length > 2) {
                            int type = Integer.parseInt(bgArr[0]);
                            String bgKey = bgArr[1];
                            if(type == 3 && (StringUtils.isNotEmpty(bgKey) && !"BG_BING_DAILY_WALLPAPER".equals(bgKey))){
                                String key = variablePrefix + "background_key_album_line_" + "backgroundKey";
                                newVal = new StringBuilder().append("${").append(key).append("}").toString();
                                MyTool.printLog(TAG, "newVal:" + newVal);
                                String newLine = BackgroundUtils.toLine(type, newVal, Integer.parseInt(bgArr[2]));
                                attrModel2.put(field, newLine);
                                filePathMap.put(newVal, bgKey);
                            }
                        }
                    }catch (Exception e){
                        AppUtils.doException(context, TAG, e);
                    }
                }

                String modulesJson = attrModel2.getString("module_app_json");
                if(modulesJson != null && modulesJson.length() > 3){
                    try {
                        JSONObject modulesJsonModel = JSON.parseObject(modulesJson.trim());
                        // Each module whose trimmed icon path is longer than 3 characters gets
                        // "${SV1_module_app_json_<key>_iconPath}"; the whole module JSON is then
                        // serialized again.
                        for(String key : modulesJsonModel.keySet()){
                            SimpleAppData simpleAppData = modulesJsonModel.getObject(key, SimpleAppData.class);
                            String iconPath = StringUtils.trim(simpleAppData.getIconPath());
                            if(iconPath.length() > 3){
                                String field2 = "module_app_json_" + key + "_iconPath";
                                newVal = "${" + variablePrefix + field2 + "}";
                                MyTool.printLog(TAG, "newVal:" + newVal);
                                simpleAppData.setIconPath(newVal);
                                modulesJsonModel.put(key, simpleAppData);
                                filePathMap.put(newVal, iconPath);
                            }
                        }
                        attrModel2.put("module_app_json", FastJsonUtil.toString(modulesJsonModel));
                    }catch (Exception e){
                        AppUtils.doException(context, TAG, e);
                    }
                }

            }
            else if ("WIDGET_TYPE_IMG".equals(widget_type)) {
                try {
                    String json = FastJsonUtil.toString(attrModel2);
                    ImageWidgetAttrConfig drawFrame = WidgetCommUtils.getAttrConfig(json, ImageWidgetAttrConfig.class);
                    // Image mode 3 and paths of 3 or fewer characters leave the attribute
                    // untouched.
                    if(drawFrame != null && StringUtils.isNotEmpty(drawFrame.getImg_path())){
                        int mode = NumUtils.getIntNeg(drawFrame.getImage_mode_int());
                        String imgPath = StringUtils.trim(drawFrame.getImg_path());
                        if(3 != mode && imgPath.length() > 3){
                            // 如果是多图
                            if(UpdateImageWidgetCore.isMultiImg(imgPath)){
                                String[] arr = imgPath.split("#&#");
                                List<String> imgList = new ArrayList<>();
                                for(int i = 0; i< arr.length; i++){
                                    String path = StringUtils.trim(arr[i]);
                                    if(StringUtils.isNotEmpty(path) && path.length() > 3){
                                        imgList.add(path);
                                    }
                                }
                                if(!imgList.isEmpty()){
                                    List<String> newImgList = new ArrayList<>(imgList.size());
                                    for(int i = 0; i< imgList.size(); i++){
                                        String imgItem = imgList.get(i);
                                        // Each item already passed the same trim-and-length test,
                                        // so putFileMapNewKey cannot return null here.
                                        newVal = putFileMapNewKey(filePathMap, "img_path_" + i, imgItem);
                                        newImgList.add(newVal);
                                    }
                                    drawFrame.setImg_path(SunImageConfigureActivity.joinImgPaths(newImgList));
                                }
                            }else {
                                // 单独图片
                                field = "img_path";
                                newVal = putFileMapNewKey(filePathMap, field, imgPath);
                                if (newVal != null) {
                                    drawFrame.setImg_path(newVal);
                                }
                            }
                            // attrModel2 is replaced by the JSON of the config bean, so the
                            // attribute JSON written below comes from that bean.
                            attrModel2 = FastJsonUtil.beanToJson(drawFrame);
                        }
                    }
                }catch (Exception e){
                    AppUtils.doException(context, TAG, e);
                }
            }
            // The attribute JSON is written back only when it was parsed above.
            zipModel.setWidget_attr_json(FastJsonUtil.toString(attrModel2));
        }
        //如果是对话框
        if ("WIDGET_TYPE_TALK".equals(widget_type)) {
            try{
                String curr_data = model.getCurr_data();
                MyTool.printLog(TAG, "curr_data:" + curr_data);
                if(curr_data != null && curr_data.length() > 3){
                    List<CusChatInfo> chatInfos = FastJsonUtil.toList(curr_data, CusChatInfo.class);
                    for (int i = 0; i < chatInfos.size(); i++) {
                        CusChatInfo chatInfo = chatInfos.get(i);
                        String headImg = StringUtils.trim(chatInfo.getHead_img());
                        if(headImg.length() > 3){
                            String field = "curr_data_head_img_" + i;
                            newVal = "${" + variablePrefix + field + "}";
                            MyTool.printLog(TAG, "newVal:" + newVal);
                            chatInfo.setHead_img(newVal);
                            filePathMap.put(newVal, headImg);
                        }
                        String audioPath = StringUtils.trim(chatInfo.getAudio_path());
                        if(audioPath.length() > 3){
                            String field = "curr_data_audio_path_" + i;
                            newVal = "${" + variablePrefix + field + "}";
                            MyTool.printLog(TAG, "newVal:" + newVal);
                            chatInfo.setAudio_path(newVal);
                            filePathMap.put(newVal, audioPath);
                        }
                    }
                    zipModel.setCurr_data(FastJsonUtil.toString(chatInfos));
                }
            }catch (Exception e){
                AppUtils.doException(context, TAG, e);
            }
        } else if ("WIDGET_TYPE_LARGE_FOLDER".equals(widget_type)) {
            try {
                String curr_data = model.getCurr_data();
                MyTool.printLog(TAG, "curr_data:" + curr_data);
                if (curr_data != null && curr_data.length() > 3) {
                    List<LargeFolderModel> moduleList = FastJsonUtil.toList(curr_data, LargeFolderModel.class);
                    for (int i = 0; i < moduleList.size(); i++) {
                        LargeFolderModel module = moduleList.get(i);
                        String iconPath = StringUtils.trim(module.getIconPath());
                        if (iconPath.length() > 3) {
                            String field = "curr_data_iconPath_" + i;
                            newVal = "${" + variablePrefix + field + "}";
                            MyTool.printLog(TAG, "newVal:" + newVal);
                            module.setIconPath(newVal);
                            filePathMap.put(newVal, iconPath);
                        }
                    }
                    zipModel.setCurr_data(FastJsonUtil.toString(moduleList));
                }
            }catch (Exception e){
                AppUtils.doException(context, TAG, e);
            }
        }
        // 如果是必应每日壁纸的话，不解析背景
        int type = NumUtils.getIntNeg(zipModel.getBackground_type());
        String background_key = zipModel.getBackground_key();
        boolean isBing = "BG_BING_DAILY_WALLPAPER".equals(background_key);
        String background_img_path = zipModel.getBackground_img_path();
        // This goes through putFileMapNewKey, so a null or short background path leaves the field
        // unchanged.
        if(!isBing){
            newVal = putFileMapNewKey(filePathMap, "background_img_path", background_img_path);
            if (newVal != null) {
                zipModel.setBackground_img_path(newVal);
            }
        }
        // The background key is treated as a file path only for background type 3.
        if(3 == type && StringUtils.isNotEmpty(background_key) && !isBing){
            newVal = "${" + variablePrefix + "background_key}";
            MyTool.printLog(TAG, "newVal:" + newVal);
            zipModel.setBackground_key(newVal);
            filePathMap.put(newVal, background_key);
        }
        MyTool.printLog(TAG, "filePathMap size: " + filePathMap.size());
        // widget_data如果有文件数据，要打包
        if (!filePathMap.isEmpty()) {
            String zipDir = getUploadZipDir(widget_id);
            MyTool.printLog(TAG, "zipDir: " + zipDir);
            File dir = new File(zipDir);
            // A missing staging folder is created; an existing one is passed to
            // FileUtils.deleteFiles before the new archive is written.
            if(!dir.exists()){
                dir.mkdirs();
            }else {
                FileUtils.deleteFiles(dir, false);
            }
            String zipFilePath = BatteryDebugLogger.joinFilePath(zipDir, "attachment.zip");
            MyTool.printLog(TAG, "zipFilePath: " + zipFilePath);
            Collection<String> fileList = filePathMap.values();
            Map<String, String> zipFilePathMap = ZipUtils.ZipFileList(context, fileList, zipFilePath, false);
            // 重置filePathMap值
            for(Map.Entry<String, String> entry : filePathMap.entrySet()){
                String key = entry.getKey();
                String val = entry.getValue();
                String filePath = zipFilePathMap.get(val);
                if(filePath != null){
                    filePathMap.put(key, filePath);
                }
            }
            zipModel.setZipFilePath(zipFilePath);
        }
        // The map is attached in every case, empty when no path was found.
        zipModel.setFilePathMap(filePathMap);
        return zipModel;
    }
}
