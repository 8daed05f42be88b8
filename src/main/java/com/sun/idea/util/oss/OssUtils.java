/*
 * Uploads local files to a COS bucket, optionally asking the service to store an image as WebP.
 * Each instance builds a COS client for the Guangzhou region over HTTPS, wired to an
 * OssSessionCredentialProvider. upload first obtains credentials through that provider, then reads
 * the bucket and optional region from the provider's last server response. It streams the file in
 * a PutObjectRequest and returns the access URL, while the private helpers decide on conversion
 * and derive the new key and processing rule.
 */
package com.sun.idea.util.oss;

import android.content.Context;

import com.sun.common.model.dto.oss.GetCredentialRespDto;
import com.sun.idea.util.Assert;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.common.Region;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.tag.pic.PicOperationRule;
import com.tencent.cos.xml.model.tag.pic.PicOperations;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.LogUtils;

public class OssUtils {

    private final String TAG = "OssUtils";

    private final Context context;
    private final CosXmlSimpleService cosXmlService;
    private final OssSessionCredentialProvider ossSessionCredentialProvider;

    public OssUtils(Context context) {
        // The field stores the application context, which upload uses to open file streams.
        this.context = context.getApplicationContext();
        ossSessionCredentialProvider = new OssSessionCredentialProvider();
        String region = Region.AP_Guangzhou.getRegion();
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();

        // 初始化COS服务
        cosXmlService = new CosXmlSimpleService(context, serviceConfig, ossSessionCredentialProvider);
    }

    public static OssUtils getInstance(Context context) {
        return new OssUtils(context);
    }

    /**
     * 上传文件到腾讯云对象存储服务器，支持自动转换为WebP格式
     *
     * @param filePath      文件路径
     * @param fileName      文件名称
     * @param convertToWebp 是否自动转换为WebP格式（仅适用于图片文件）
     * @return 上传成功后的访问地址
     */
    public String upload(String filePath, String fileName, boolean convertToWebp) throws Exception {
        Assert.isNotEmpty(filePath, "文件路径不能为空！The file path cannot be empty!");
        Assert.isNotEmpty(fileName, "文件名称不能为空！The file name cannot be empty!");

        String newFileName = fileName;
        boolean needsConversion = false;

        // 检查是否需要转换为WebP
        if (convertToWebp && isImageFile(fileName)) {
            // 获取原始图片格式
            String originalFormat = getImageFormatFromPath(fileName);
            // For example, "photos/a.PNG" counts as an image and its format reads "png", so the
            // key becomes "photos/a.webp". A name already ending in ".webp" keeps its key and
            // needs no conversion.
            MyTool.printLog(TAG, "Original image format: " + originalFormat);

            // 检查是否已经是WebP格式
            if (!"webp".equalsIgnoreCase(originalFormat)) {
                // 修改文件名扩展名为.webp
                newFileName = changeNewExtension(fileName, ".webp");
                LogUtils.logInfo("Will convert to WebP on COS server: ", newFileName, TAG);
                needsConversion = true;
            }
        }

        // Called for its side effect: the provider fetches or reuses credentials. The response
        // read on the next line is the one from the provider's most recent fetch.
        ossSessionCredentialProvider.getCredentials();
        GetCredentialRespDto respDto = ossSessionCredentialProvider.getCredentialRespDto();
        String bucket = respDto.getBucket();

        // 获取文件输入流
        InputStream fileStream = FileUtils.getFileInputStream(context, filePath);

        // The stream is opened before the try block and closed in its finally block, so it is
        // released whether putObject succeeds or throws.
        String accessUrl;
        try {
            // 创建putObject请求
            PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, newFileName, fileStream);

            // 设置region（如果需要）
            if (StringUtils.isNotEmpty(respDto.getRegion())) {
                // A region from the server response overrides the client's configured region for
                // this request only.
                putObjectRequest.setRegion(respDto.getRegion());
            }

            // 如果需要转换为WebP，设置图片处理规则
            if (needsConversion) {
                // The rule is keyed to the same new name as the upload, so the processed WebP is
                // written to the object the upload created.
                PicOperations picOperations = buildPicOperations(newFileName);
                putObjectRequest.setPicOperations(picOperations);
                MyTool.printLog(TAG, "Set COS picture processing operations for WebP conversion");
            }

            // 执行上传
            CosXmlResult putObjectResult = cosXmlService.putObject(putObjectRequest);

            // 获取访问URL
            accessUrl = putObjectResult.accessUrl;
            MyTool.printLog(TAG, "accessUrl:" + accessUrl);

            // 验证上传结果
            Assert.isNotEmpty(accessUrl, putObjectResult.httpMessage);
        } finally {
            FileUtils.closeStream(fileStream);
        }

        return accessUrl;
    }

    /**
     * 上传文件到腾讯云对象存储服务器
     *
     * @param filePath 文件路径
     * @param fileName 文件名称
     * @return 上传成功后的访问地址
     */
    public String upload(String filePath, String fileName) throws Exception {
        // Delegates with conversion disabled, so the file is stored unchanged under fileName.
        return upload(filePath, fileName, false);
    }

    /**
     * 检查文件是否为图片文件
     *
     * @param filename 文件名
     * @return 是否为图片文件
     */
    private boolean isImageFile(String filename) {
        if (StringUtils.isEmpty(filename)) {
            return false;
        }

        // Lower-cases the whole name so extensions match regardless of case. ".webp" counts as an
        // image, and upload then checks the format so it is not converted again.
        String ext = filename.toLowerCase(Locale.getDefault());
        return ext.endsWith(".jpg") || ext.endsWith(".jpeg") ||
                ext.endsWith(".png") || ext.endsWith(".gif") ||
                ext.endsWith(".bmp") || ext.endsWith(".webp");
    }

    /**
     * 从文件路径获取图片格式
     *
     * @param filePath 文件路径
     * @return 图片格式（如jpg, png, webp等）
     */
    private String getImageFormatFromPath(final String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }

        // 获取文件扩展名
        String lowerPath = filePath.toLowerCase(Locale.getDefault());
        int lastDotIndex = lowerPath.lastIndexOf('.');

        // No dot, or a trailing dot as in "a.", gives an empty format. Otherwise the text after
        // the last dot is returned, so "a.tar.gz" gives "gz".
        if (lastDotIndex == -1 || lastDotIndex == lowerPath.length() - 1) {
            return "";
        }

        return lowerPath.substring(lastDotIndex + 1);
    }

    /**
     * 修改文件名的扩展名
     *
     * @param fileName 原文件名
     * @param newExt   新扩展名（例如".webp"）
     * @return 修改后的文件名
     */
    private String changeNewExtension(String fileName, String newExt) {
        if (StringUtils.isEmpty(fileName) || newExt == null) {
            return fileName;
        }

        // Only the last extension is replaced, so "a.b.png" becomes "a.b.webp". Within upload this
        // is reached only for names ending in an image extension, so a dot is always found there.
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex == -1) {
            // 没有扩展名，直接添加
            return fileName + newExt;
        }

        // 替换扩展名
        return new StringBuilder(fileName.substring(0, lastDotIndex)).append(newExt).toString();
    }

    /**
     * 构建图片处理规则，用于在COS服务器端进行图片格式转换
     *
     * @param fileName 保存的文件名（包含.webp扩展名）
     * @return PicOperations对象，包含图片处理规则
     */
    private PicOperations buildPicOperations(String fileName) {
        // 创建图片处理规则列表
        List<PicOperationRule> rules = new ArrayList<>();

        // 规则：将图片转换为WebP格式
        // A fileid without a leading "/" is resolved against the upload key's folder, so it is
        // given as an absolute path from the bucket root.
        String fileId = fileName.startsWith("/") ? fileName : "/" + fileName;
        // For example, the key "photos/a.webp" yields the fileid "/photos/a.webp", which names the
        // same object as the upload key.
        PicOperationRule webpRule = new PicOperationRule(fileId, "imageMogr2/format/webp");
        rules.add(webpRule);

        // 创建PicOperations对象
        PicOperations picOperations = new PicOperations(false, rules);

        return picOperations;
    }
}
