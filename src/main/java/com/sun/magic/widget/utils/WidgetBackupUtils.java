/*
 * Builds and reads widget backup archives. createWidgetBakFile works on a copy of a widget model.
 * It swaps each file path found in the attribute JSON, curr_data and background fields for a
 * "${SV1_name}" placeholder and records placeholder → path in fileKeyMap. It then copies those
 * files into res under a bakTemp staging folder, writes model.json, info.json and a preview image,
 * and zips the folder. listBackupFileDto scans Downloads for ".widget" files, and
 * parseBackupFileDto reads each file's info, detail and cached preview. Apart from constant
 * strings, the only per-instance state is the Context.
 */
package com.sun.magic.widget.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.CusChatInfo;
import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.common.model.LargeFolderModel;
import com.sun.common.model.SimpleAppData;
import com.sun.common.model.dto.widget.bak.ClubWidgetBakDto;
import com.sun.common.model.dto.widget.bak.WidgetBackupFileDto;
import com.sun.common.model.dto.widget.bak.WidgetModelBakDetailDto;
import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.common.model.vo.bak.ClubWidgetBakInfoVo;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.login.LoginUserModel;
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
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.configure.SunImageConfigureActivity;
import com.sun.magic.widget.core.UpdateImageWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.id.SnowflakeIdGenerator;
import com.sun.quickpay.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * 自定义Widget备份还原
 */
public class WidgetBackupUtils {
    private final String TAG = "WidgetBackupUtils";
    private final Context context;
    /**
     * Non-final static suffix that listBackupFileDto uses to pick backup files out of the download
     * folder.
     */
    public static String BACKUP_FILE_SUFFIX_WITH_P = ".widget";

    /**
     * createWidgetBakFile adds ".png" or ".jpg" to this name, and parsePreviewImgFromZip looks for
     * both extensions in that order.
     */
    public final String PREVIEW_IMG_NAME_NO_EXT = "preview_0";
    /**
     * Both JSON names are entries at the archive root; parseBackupFileDto reads them back by these
     * exact names.
     */
    public static final String INFO_JSON_NAME = "info.json";
    public static final String DETAIL_JSON_NAME = "model.json";
    /**
     * Folder inside bakTemp that receives copied files; parseWidgetVariable expects an output path
     * containing "/res" for the same layout.
     */
    public final String PATH_BAK_RES_DIR = "res";

    public WidgetBackupUtils(Context ct) {
        this.context = ct;
    }

    /**
     * Builds a new instance on every call; nothing is cached between calls.
     */
    public static WidgetBackupUtils getInstance(Context ct) {
        return new WidgetBackupUtils(ct);
    }

    public SnowflakeIdGenerator getBakSnowflakeIdGenerator() {
        // Builds a new generator on each call with the fixed arguments 2 and 1; the result is used
        // for the backup info id.
        return new SnowflakeIdGenerator(2L, 1L);
    }

    /**
     * Every placeholder has the form "${SV1_<key>}". variableKey holds the same shape as a format
     * pattern, so String.format(variableKey, "img_path") gives "${SV1_img_path}".
     */
    private final String variablePrefix = "SV1_";
    private final String variableKey = "${" + variablePrefix + "%s}";

    public ClubWidgetDetail parseWidgetVariable(ClubWidgetDetail widgetDetail,
                                                Map<String, String> fileKeyMap
            , String outPutImgPath) {
        MyTool.printLog(TAG, "------------------------------parseWidgetVariable");
        // If any argument is null, the detail is returned as given and no placeholder is replaced.
        if (widgetDetail == null || fileKeyMap == null || outPutImgPath == null)
            return widgetDetail;
        MyTool.printLog(TAG, "outDirPath:" + outPutImgPath);
        // A path without "/res" gets "res/" appended through FileUtils.appendPath, so files are
        // looked up in the res folder of an unpacked archive.
        if (!outPutImgPath.contains("/res")) {
            outPutImgPath = FileUtils.appendPath(outPutImgPath, "res/");
            LogUtils.printLog("res outDirPath:", outPutImgPath, TAG);
        }
        return WidgetPostUtils.getInstance(context).parseWidgetVariable(widgetDetail,
                fileKeyMap, outPutImgPath);
    }

    public String getUnZipDir(Long taskId) {
        // A null task id maps to folder 0, so taskId 42 gives "<widget/backup path>/42/" and null
        // gives ".../0/".
        if (taskId == null) {
            taskId = 0L;
        }
        return FilePathUtils.getInstance(context).getPath("widget/backup") + "/" + taskId + "/";
    }

    /**
     * 带解析的小组件构建
     *
     * @return
     * @throws Exception
     */
    public ClubWidgetBakDto createWidgetBakFile(MagicWidgetModel magicWidgetModel) throws Exception {
        Assert.notNull(magicWidgetModel, context.getString(R.string.widget_not_exist));
        final String widget_type = magicWidgetModel.getWidget_type();
        ClubWidgetBakDto clubWidgetBakDto = new ClubWidgetBakDto();
        // widgetInfo, produced by FastJsonUtil.copy, is the object that receives the placeholders
        // and is written to model.json. magicWidgetModel is still read for the type, curr_data and
        // preview path.
        WidgetModelBakDetailDto widgetInfo = FastJsonUtil.copy(magicWidgetModel, WidgetModelBakDetailDto.class);
        final int widget_id = widgetInfo.getWidget_id();
        final String widget_type_ = widgetInfo.getWidget_type();
        MyTool.printLog(TAG, "widget_type:" + widget_type_);
        Map<String, String> fileKeyMap = new HashMap<>();
        JSONObject jsonObject = null;
        // The attribute JSON is parsed only when longer than 3 characters. Otherwise jsonObject
        // stays null and the whole attribute block, including the rewrite of widget_attr_json, is
        // skipped.
        if (widgetInfo.getWidget_attr_json() != null && widgetInfo.getWidget_attr_json().length() > 3) {
            jsonObject = FastJsonUtil.toJSONObject2(widgetInfo.getWidget_attr_json());
        }
        // These attribute keys hold plain file paths; each value of at least 3 characters is
        // replaced by "${SV1_<key>}", e.g. icon_path becomes "${SV1_icon_path}".
        String[] key_icon_types = new String[]{
                "icon_path"
                , "icon_path_cir"
                , "audio_path"
                , "diy_icon_path"};
        String curr_preview_img_path = magicWidgetModel.getPreview_img_path();
        if (jsonObject != null) {
            for (String icon_type : key_icon_types) {
                String str = jsonObject.getString(icon_type);
                if (str != null && str.length() >= 3) {
                    String newVal = LogUtils.concat("${" + variablePrefix, icon_type, "}");
                    MyTool.printLog(TAG, "newVal:" + newVal);
                    jsonObject.put(icon_type, newVal);
                    fileKeyMap.put(newVal, str);
                }
            }
            // When click ring is on and click_ring_file is empty, the path is taken from
            // ring_choose_file. The placeholder is named after whichever key supplied the path, so
            // restore writes it back to that key.
            boolean is_click_ring_ = WidgetCommUtils.getStatus(jsonObject.getString("is_click_ring"));
            String choose_file_key = "click_ring_file";
            String choose_file_path = jsonObject.getString(choose_file_key);
            MyTool.printLog(TAG, choose_file_key + ":" + choose_file_path);
            if (is_click_ring_ && StringUtils.isEmpty(choose_file_path)) {
                //默认使用默认音频
                choose_file_key = "ring_choose_file";
                choose_file_path = jsonObject.getString(choose_file_key);
                LogUtils.printLog(choose_file_key + ":", choose_file_path, TAG);
            }

            if (is_click_ring_ && StringUtils.isNotEmpty(choose_file_path)) {
                String newVal = LogUtils.concat("${" + variablePrefix, choose_file_key, "}");
                MyTool.printLog(TAG, "newVal:" + newVal);
                jsonObject.put(choose_file_key, newVal);
                fileKeyMap.put(newVal, choose_file_path);
            }

            // Music widgets keep file references inside the album background line and the
            // module_app_json string, so both need their own rewriting.
            if ("WIDGET_TYPE_MUSIC".equals(widget_type)) {
                String background_key_album_line = jsonObject.getString("background_key_album_line");
                if (StringUtils.isNotEmpty(background_key_album_line)) {
                    //先支持 background_type 为3
                    try {
                        String[] background_key_album_line_str = BackgroundUtils.line2Background(background_key_album_line);
                        // The background line must split into at least three parts: type, key and
                        // a third integer. Only type 3 with a non-empty key is rewritten. The line
                        // is rebuilt with the same type and third part and the placeholder as key;
                        // a parse failure goes to AppUtils.doException and leaves the line as it
                        // was.
                        if (background_key_album_line_str != null && background_key_album_line_str.length > 2) {
                            int backgroundType = Integer.parseInt(background_key_album_line_str[0]);
                            String backgroundKey = background_key_album_line_str[1];
                            if (backgroundType == 3 && StringUtils.isNotEmpty(backgroundKey)) {
                                String newKey = "${" + variablePrefix + "background_key_album_line_backgroundKey" + "}";
                                MyTool.printLog(TAG, "newVal:" + newKey);
                                jsonObject.put("background_key_album_line",
                                        BackgroundUtils.toLine(backgroundType, newKey
                                                , Integer.parseInt(background_key_album_line_str[2])));
                                fileKeyMap.put(newKey, backgroundKey);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.doException(context, TAG, e);
                    }
                }
                //module_app_json
                String module_app_json = jsonObject.getString("module_app_json");
                // module_app_json is a JSON object of SimpleAppData keyed by index. Each icon path
                // longer than 3 characters becomes "${SV1_module_app_json_<key>_iconPath}", e.g.
                // key "0" gives "${SV1_module_app_json_0_iconPath}". The object is serialized back
                // into the attribute afterwards; if an exception interrupts the loop, that put is
                // not reached and the original string stays.
                if (module_app_json != null && module_app_json.length() > 3) {
                    try {
                        JSONObject moduleAppJson = JSON.parseObject(module_app_json.trim());
                        for (String key_index : moduleAppJson.keySet()) {
                            SimpleAppData appData = moduleAppJson.getObject(key_index, SimpleAppData.class);
                            String iconPath = StringUtils.trim(appData.getIconPath());
                            if (iconPath.length() > 3) {
                                String k_iconPath = "module_app_json" + "_" + key_index + "_iconPath";
                                String newVal = "${" + variablePrefix + k_iconPath + "}";
                                MyTool.printLog(TAG, "newVal:" + newVal);
                                appData.setIconPath(newVal);
                                moduleAppJson.put(key_index, appData);
                                fileKeyMap.put(newVal, iconPath);
                            }
                        }
                        jsonObject.put("module_app_json", FastJsonUtil.toString(moduleAppJson));
                    } catch (Exception e) {
                        AppUtils.doException(context, TAG, e);
                    }
                }
            } else if ("WIDGET_TYPE_IMG".equals(widget_type)) {
                //图片小组件
                try {
                    // Image widgets are handled through their typed config rather than raw JSON
                    // keys.
                    ImageWidgetAttrConfig widgetAttrConfig = WidgetCommUtils.getAttrConfig(
                            FastJsonUtil.toString(jsonObject)
                            , ImageWidgetAttrConfig.class);
                    if (widgetAttrConfig != null && StringUtils.isNotEmpty(widgetAttrConfig.getImg_path())) {
                        int img_mode = NumUtils.getIntNeg(widgetAttrConfig.getImage_mode_int());
                        String img_path = StringUtils.trim(widgetAttrConfig.getImg_path());
                        // Mode 3 leaves img_path untouched. Other modes rewrite it only when the
                        // trimmed path is longer than 3 characters.
                        if (img_mode != 3 && img_path.length() > 3) {
                            if (UpdateImageWidgetCore.isMultiImg(img_path)) {
                                // Multi-image paths are split on "#&#", and trimmed items of 3
                                // characters or fewer are dropped. The kept items are numbered
                                // from 0 without gaps, so "a/x.jpg#&# #&#b/y.png" yields
                                // img_path_0 and img_path_1, joined again through joinImgPaths.
                                String[] img_paths = img_path.split("#&#");
                                //过滤空路径，空字符
                                List<String> list_img_path = new ArrayList<>();
                                for (String item : img_paths) {
                                    item = StringUtils.trim(item);
                                    if (StringUtils.isNotEmpty(item) && item.length() > 3) {
                                        list_img_path.add(item);
                                    }
                                }
                                // If every split item was dropped, img_path keeps its original
                                // value.
                                if (list_img_path.isEmpty()) {
                                    //config-img_path没有任何文件
                                } else {
                                    List<String> variableFiles = new ArrayList<>(list_img_path.size());
                                    for (int i = 0; i < list_img_path.size(); i++) {
                                        String item = list_img_path.get(i);
                                        String newKey = "img_path_" + i;
                                        String newVal = putFileMapNewKey(fileKeyMap, newKey, item);
                                        variableFiles.add(newVal);
                                    }
                                    widgetAttrConfig.setImg_path(SunImageConfigureActivity.joinImgPaths(variableFiles));
                                }
                            } else {
                                //config-img_path只保存一个图片
                                String key = "img_path";
                                // A single image uses the fixed key "img_path", and img_path is
                                // changed only when putFileMapNewKey accepted the path.
                                String newVal = putFileMapNewKey(fileKeyMap,key,img_path);
                                if(newVal != null){
                                    widgetAttrConfig.setImg_path(newVal);
                                }
                            }
                            // jsonObject is replaced by the config converted back to JSON, which
                            // carries the new img_path into widget_attr_json below.
                            jsonObject = FastJsonUtil.beanToJson(widgetAttrConfig);
                        }
                        // In mode 3, curr_data is used as the preview source when it contains "/",
                        // which replaces the model's preview_img_path.
                        if (img_mode == 3) {
                            //目录模式，预览图使用 curr_data 变量
                            if (StringUtils.isNotEmpty(magicWidgetModel.getCurr_data())
                                    && magicWidgetModel.getCurr_data().contains("/")) {
                                curr_preview_img_path = magicWidgetModel.getCurr_data();
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
            }
            // Writes the rewritten attributes into the copy; this runs for every type whose
            // attribute JSON was parsed.
            widgetInfo.setWidget_attr_json(FastJsonUtil.toString(jsonObject));
        }

        // For chat widgets, curr_data is a JSON list of CusChatInfo. Each entry's head image and
        // audio get index-based placeholders, e.g. the head image of entry 2 becomes
        // "${SV1_curr_data_head_img_2}".
        if ("WIDGET_TYPE_TALK".equals(widget_type)) {
            try {
                String curr_data = magicWidgetModel.getCurr_data();
                MyTool.printLog(TAG, "curr_data:" + curr_data);
                if (curr_data != null && curr_data.length() > 3) {
                    List<CusChatInfo> cusChatInfos1 = FastJsonUtil.toList(curr_data, CusChatInfo.class);
                    for (int i = 0; i < cusChatInfos1.size(); i++) {
                        CusChatInfo cusChatInfo = cusChatInfos1.get(i);
                        String head_img = StringUtils.trim(cusChatInfo.getHead_img());
                        if (head_img.length() > 3) {
                            String k_head_img = "curr_data_head_img_" + i;
                            String newVal = "${" + variablePrefix + k_head_img + "}";
                            MyTool.printLog(TAG, "newVal:" + newVal);
                            cusChatInfo.setHead_img(newVal);
                            fileKeyMap.put(newVal, head_img);
                        }
                        String audio_path = StringUtils.trim(cusChatInfo.getAudio_path());
                        if (audio_path.length() > 3) {
                            String k_audio_path = "curr_data_audio_path_" + i;
                            String newVal = "${" + variablePrefix + k_audio_path + "}";
                            MyTool.printLog(TAG, "newVal:" + newVal);
                            cusChatInfo.setAudio_path(newVal);
                            fileKeyMap.put(newVal, audio_path);
                        }
                    }
                    widgetInfo.setCurr_data(FastJsonUtil.toString(cusChatInfos1));
                }
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        } else if ("WIDGET_TYPE_LARGE_FOLDER".equals(widget_type)) {
            try {
                String curr_data_key = "curr_data";
                String curr_data = magicWidgetModel.getCurr_data();
                MyTool.printLog(TAG, "curr_data:" + curr_data);
                if (curr_data != null && curr_data.length() > 3) {
                    List<LargeFolderModel> dataList = FastJsonUtil.toList(curr_data, LargeFolderModel.class);
                    for (int i = 0; i < dataList.size(); i++) {
                        LargeFolderModel data = dataList.get(i);
                        String iconPath = StringUtils.trim(data.getIconPath());
                        if (iconPath.length() > 3) {
                            String k_iconPath = curr_data_key + "_iconPath_" + i;
                            String newVal = "${" + variablePrefix + k_iconPath + "}";
                            MyTool.printLog(TAG, "newVal:" + newVal);
                            data.setIconPath(newVal);
                            fileKeyMap.put(newVal, iconPath);
                        }
                    }
                    widgetInfo.setCurr_data(FastJsonUtil.toString(dataList));
                }
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }

        //背景图片
        String background_img_path = putFileMapNewKey(fileKeyMap,"background_img_path",widgetInfo.getBackground_img_path());
        // A null return means the path was null or too short, so the field keeps its value.
        if(background_img_path != null){
            widgetInfo.setBackground_img_path(background_img_path);
        }
        int background_type = NumUtils.getIntNeg(widgetInfo.getBackground_type());
        String background_key = widgetInfo.getBackground_key();
        // Only background type 3 stores a file reference in background_key, so other types keep
        // their key unchanged.
        if (3 == background_type && StringUtils.isNotEmpty(background_key)) {
            String newVal = "${" + variablePrefix + "background_key" + "}";
            MyTool.printLog(TAG, "newVal:" + newVal);
            widgetInfo.setBackground_key(newVal);
            fileKeyMap.put(newVal, background_key);
        }

        //备份，info，detail
        ClubWidgetBakInfoVo bakInfoVo = new ClubWidgetBakInfoVo();
        bakInfoVo.setWidgetType(widget_type_);
        String widget_name = WidgetCommUtils.getWidgetName(context, widget_type_);
        bakInfoVo.setWidgetName(widget_name);

        // The title is the widget name or, through StringUtils.or, "WidgetBackup_" followed by the
        // current time in yyyyMMddHHmmss form.
        bakInfoVo.setWidgetTitle(StringUtils.or(bakInfoVo.getWidgetName()
                , "WidgetBackup_" +
                        DateUtils.getDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())));

        //预览图重命名
        String n_preview_img_name = null;
        // The preview extension is png if the source path contains "png" anywhere and jpg
        // otherwise; ".../shot.png" gives "preview_0.png".
        if (StringUtils.isNotEmpty(curr_preview_img_path)) {
            n_preview_img_name = PREVIEW_IMG_NAME_NO_EXT + "." +
                    (curr_preview_img_path.contains("png") ? "png" : "jpg");
            bakInfoVo.setPreviewImgUrl(n_preview_img_name);
        }
        // Stores the number of placeholders, not a byte size. It is counted before copying, so it
        // also includes entries whose source file is missing.
        bakInfoVo.setZipFileSize((long) fileKeyMap.size());

        Point wd_size = WidgetSizeUtils.getWidgetCell(context, widget_id);
        // Columns are set only when positive, and rows only when both columns and rows are
        // positive.
        if (wd_size != null && wd_size.x > 0) {
            bakInfoVo.setWColumn(wd_size.x);
            if (wd_size.y > 0) {
                bakInfoVo.setWRow(wd_size.y);
            }
        }

        bakInfoVo.setVersionInt(magicWidgetModel.getVersion_int());
        if (bakInfoVo.getAppVersionCode() == null) {
            try {
                // Version code and name come from the package manager for this app; a lookup
                // failure is only logged.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    bakInfoVo.setAppVersionCode(packageInfo.versionCode);
                    bakInfoVo.setAppVersionName(packageInfo.versionName);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        bakInfoVo.setPhoneModel(StringUtils.trimToNull(AppUtils.getPhoneModel()));

        String current_date = DateUtils.getTodayDateTime();
        String user_id = LoginUserModel.getUserId(context);
        bakInfoVo.setUserId(user_id);
        bakInfoVo.setCreateUser(user_id);
        bakInfoVo.setCreateTime(current_date);
        bakInfoVo.setUpdateTime(current_date);
        bakInfoVo.setStatus(0);
        bakInfoVo.setBackupVersion(1);
        bakInfoVo.setId(getBakSnowflakeIdGenerator().nextId());

        //删除根目录所有文件
        String widgetBackupRootPath = getWidgetBackupRootPath();
        File rootDirFile = new File(widgetBackupRootPath);
        // Clearing the root removes the zip and any staging files left by an earlier backup, so
        // each run starts empty.
        if (rootDirFile.exists()) {
            //可能存在其他的 bk zip文件，需要删除
            FileUtils.deleteFiles(rootDirFile, false);
            LogUtils.printLog("clear rootDirFile:", widgetBackupRootPath, TAG);
        }

        //压缩目录，fileKeyMap，res资源目录文件
        // info.json、model.json、preview.jpg、res/*

        String widgetBackupDir = BatteryDebugLogger.concat(widgetBackupRootPath, "/bakTemp");
        MyTool.printLog(TAG, "widgetBackupDir:" + widgetBackupDir);
        File widgetBackupDirFile = FileUtils.checkCreateDirectory(widgetBackupDir);

        //复制res资源
        if (fileKeyMap.isEmpty()) {
        } else {
            //复制文件到备份中，修改/res 数据
            String widgetBackupRes = widgetBackupDir + "/" + PATH_BAK_RES_DIR;
            // Copies each existing source file into res. Placeholders whose file is missing or not
            // a regular file keep their original path in the map, and copy failures are only
            // logged.
            for (Map.Entry<String, String> map : fileKeyMap.entrySet()) {
                try {
                    String n_key = map.getKey();
                    String n_file_path = map.getValue();
                    if (n_key != null && StringUtils.isNotEmpty(n_file_path)) {
                        MagicFile magicFile = MagicFile.getMagicFile(context, n_file_path);
                        if (!magicFile.exists() || !magicFile.isFile()) {
                            continue;
                        }
                        String fileName = magicFile.getName();
                        int dupIndex = 0;
                        // Name clashes get a counter prefix: a second "a.png" becomes "1_a.png"
                        // and a third "2_a.png".
                        while (new File(widgetBackupRes + "/" + fileName).exists()) {
                            fileName = (++dupIndex) + "_" + magicFile.getName();
                        }

                        String initDestFile = widgetBackupRes + "/" + fileName;
                        File destFile = new File(initDestFile);
                        // After copying, the map value becomes the bare file name, so the saved
                        // map links each placeholder to a name inside res.
                        magicFile.copyToFile(context, destFile);
                        //destFile 覆盖 map参数
                        fileKeyMap.put(map.getKey(), fileName);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }
        // The map is stored in model.json so that a restore can resolve each placeholder against
        // the unpacked res folder.
        widgetInfo.setFileKeyMap(FastJsonUtil.toString(fileKeyMap));

        MyTool.printLog(TAG, "preview_img_path:" + curr_preview_img_path);
        //复制预览图片
        if (StringUtils.isNotEmpty(n_preview_img_name) && StringUtils.isNotEmpty(curr_preview_img_path)) {
            try {
                MagicFile magicFile = MagicFile.getMagicFile(context, curr_preview_img_path);
                String previewImgFilePath = widgetBackupDir + "/" + n_preview_img_name;
                MyTool.printLog(TAG, "previewImgFilePath:" + previewImgFilePath);
                File previewFile = new File(previewImgFilePath);
                magicFile.copyToFile(context, previewFile);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        String detailPath = widgetBackupDir.concat("/").concat(DETAIL_JSON_NAME);
        FileUtils.saveTextFile(FastJsonUtil.toString(widgetInfo), detailPath);
        String infoPath = widgetBackupDir.concat("/").concat(INFO_JSON_NAME);
        FileUtils.saveTextFile(FastJsonUtil.toString(bakInfoVo), infoPath);
        String zipFilePath = widgetBackupRootPath + "/widgetBackup.zip";
        MyTool.printLog(TAG, "widgetZipFilePath:" + zipFilePath);
        // The zip is written beside bakTemp in the root rather than inside it, so it does not
        // contain itself and is left by the staging cleanup below.
        ZipUtils.ZipFolder(widgetBackupDir.concat("/"), zipFilePath, false);

        clubWidgetBakDto.setWidgetInfo(bakInfoVo);
        clubWidgetBakDto.setDetailDto(widgetInfo);
        clubWidgetBakDto.setWidgetBackupFilePath(zipFilePath);

        // Removes the bakTemp staging files; the returned dto points at the zip path.
        FileUtils.deleteFiles(widgetBackupDirFile, true);
        return clubWidgetBakDto;
    }

    public String getWidgetBackupDownloadDir() {
        // Public Downloads folder under MagicWidget/widgetBak; listBackupFileDto reads backups
        // only from here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                File.separator + "MagicWidget" + File.separator + "widgetBak";
    }

    /**
     * 存放小组件备份相关文件的基础根目录
     *
     * @return
     */
    public String getWidgetBackupRootPath() {
        // Holds bakTemp and widgetBackup.zip, and createWidgetBakFile clears it at the start of
        // each backup.
        return FilePathUtils.getInstance(context).getPath("WidgetBackup");
    }

    public List<WidgetBackupFileDto> listBackupFileDto() {
        final String DOWNLOAD_DIR = getWidgetBackupDownloadDir();
        LogUtils.printLog("DOWNLOAD_DIR:", DOWNLOAD_DIR, TAG);
        List<File> downloadZipFiles = FileUtils.listDownloadFile(context
                , DOWNLOAD_DIR, WidgetBackupUtils.BACKUP_FILE_SUFFIX_WITH_P);

        List<WidgetBackupFileDto> result = new ArrayList<>();
        MyTool.printLog(TAG, "bak files: " + downloadZipFiles.size());
        // Files that throw while parsing are logged and left out, so one damaged archive does not
        // stop the listing.
        for (File file : downloadZipFiles) {
            try {
                WidgetBackupFileDto fileDto = parseBackupFileDto(file);
                if (fileDto != null) {
                    result.add(fileDto);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        return result;
    }

    /**
     * 解析 zip文件，获取存放的信息、预览图片、名称
     *
     * @return
     */
    public WidgetBackupFileDto parseBackupFileDto(File file) throws IOException {
        // The archive is closed in finally, including when an entry fails to parse.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            String info_json_content = ZipUtils.getFileStringContent(zipFile, INFO_JSON_NAME);
            String title = "";
            Integer version_int = 0;

            ClubWidgetBakInfoVo clubWidgetDetail;
            WidgetBackupFileDto fileDto = new WidgetBackupFileDto();
            // Without info.json, the title starts empty, the version is 0 and no widget info is
            // set.
            if (StringUtils.isNotEmpty(info_json_content)) {
                clubWidgetDetail = FastJsonUtil.toJavaObject(info_json_content, ClubWidgetBakInfoVo.class);
                title = StringUtils.or(clubWidgetDetail.getWidgetName(), clubWidgetDetail.getWidgetTitle());
                version_int = clubWidgetDetail.getVersionInt();

                fileDto.setWidgetInfo(clubWidgetDetail);
            }

            String detailJson = ZipUtils.getFileStringContent(zipFile, DETAIL_JSON_NAME);
            // Detail content of 5 characters or fewer is ignored.
            if (detailJson != null && detailJson.length() > 5) {
                WidgetModelBakDetailDto widgetModelDto = FastJsonUtil.toJavaObject(detailJson,
                        WidgetModelBakDetailDto.class);
                fileDto.setDetailDto(widgetModelDto);
            }

            // With no usable name or title, the file name is shown instead.
            if (StringUtils.isEmpty(title)) {
                title = file.getName();
            }

            String absolutePath = file.getAbsolutePath();
            long lastModified = file.lastModified();
            // The cache name is the MD5 of the trimmed absolute path joined with lastModified,
            // plus ".jpg". A moved or modified archive gets a new cache entry, and an unchanged
            // one reuses the extracted image.
            String previewZipEntryPath = MyTool.getMD5(StringUtils.trim(absolutePath) + lastModified) + ".jpg";

            String previewImgPath = parsePreviewImgFromZip(zipFile, previewZipEntryPath);
            MyTool.printLog(TAG, "previewImgPath:" + previewImgPath);

            fileDto.setTitle(title);
            fileDto.setPreviewImg(previewImgPath);
            fileDto.setFilePath(absolutePath);
            fileDto.setFile(file);
            fileDto.setLastModified(lastModified);
            fileDto.setVersionInt(version_int);
            return fileDto;
        } finally {
            FileUtils.closeStream(zipFile);
        }
    }

    /**
     * 必须到 zip实体中获取预览图
     *
     * @param zipFile
     * @return
     */
    private String parsePreviewImgFromZip(ZipFile zipFile, String imgName) {
        InputStream is = null;
        try {
            String filePath = FilePathUtils.getInstance(context).getCachePath(".widgetBak/preview/" + imgName);
            MyTool.printLog(TAG, "parsePreviewImgFromZip filePath:" + filePath);

            File fileByPath = new File(filePath);
            // A non-empty cached file is returned without reopening any entry; an empty file is
            // extracted again.
            if (fileByPath.exists() && fileByPath.isFile() && fileByPath.length() > 0l) {
                //已经存在，直接返回
                return filePath;
            }

            is = ZipUtils.getZipFileInputStream(zipFile, PREVIEW_IMG_NAME_NO_EXT+".png");
            //无论是否是null，都要打印，方便分析错误信息
            MyTool.printLog(TAG, "parsePreviewImgFromZip is1:" + is);
            // The png preview is tried first and jpg second; if neither entry exists, the result
            // is null.
            if (is == null) {
                is = ZipUtils.getZipFileInputStream(zipFile, PREVIEW_IMG_NAME_NO_EXT+".jpg");
                MyTool.printLog(TAG, "parsePreviewImgFromZip is2:" + is);
            }
            if (is == null) {
                return null;
            }
            FileUtils.saveFileInputStream(is, fileByPath);
            return filePath;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            FileUtils.closeQuietly(is);
        }
        // Reached only after an exception, so callers get null as for a missing preview.
        return null;
    }

    /**
     * 自定义key，将实际的文件，记录到map中
     *
     * @param keyFileMap
     * @param customKey
     * @param fileReal
     * @return 返回新增的key，可以直接设值
     */
    public final String putFileMapNewKey(Map<String, String> keyFileMap, String customKey
            , String fileReal) {
        // A null key or path, or a path of 3 characters or fewer after trimming, returns null and
        // leaves the map untouched. Otherwise the trimmed path is stored under the placeholder,
        // and an existing placeholder's path is overwritten. ("background_img_path", " /a/b.jpg ")
        // stores "/a/b.jpg" under "${SV1_background_img_path}".
        if (customKey == null
                || fileReal == null
                || fileReal.trim().length() <= 3) {
            return null;
        } else {
            String newKey = LogUtils.concat("${" + variablePrefix, customKey, "}");
            LogUtils.printLog("putFileMapNewKey-key:", customKey, TAG);
            MyTool.printLog(TAG, "putFileMapNewKey-newKey:" + newKey);
            keyFileMap.put(newKey, fileReal.trim());
            return newKey;
        }
    }

}
