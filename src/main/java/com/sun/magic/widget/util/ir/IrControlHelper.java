/*
 * Sends air-conditioner and NEC remote signals through the Android ConsumerIrManager, using brand
 * data from an IrCodeManager built at construction. A brand is chosen in one of two ways:
 * setMatchedBrandId stores it and also fixes the model to that brand's first model, while
 * transmitPowerOn and the name lookups take a list index. State transmissions first look for a
 * stored raw pattern by brand, model and state key. Without one they use an encoder from
 * IrCodeEncoder, or a NecAcEncoder built from the brand address if IrCodeEncoder gives none.
 * transmit and transmitNecCommand return false until a non-empty brand id has been set.
 */
package com.sun.magic.widget.util.ir;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.sun.idea.util.MyTool;

import java.util.List;

import unnamed.BatteryDebugLogger;

public class IrControlHelper {

    private static final String TAG = "IrControlHelper";

    private final Context context;
    /**
     * Null when the system IR service is unavailable or its lookup threw; every send checks this
     * first.
     */
    private ConsumerIrManager irManager;
    private IrCodeManager codeManager;
    private String matchedBrandId;
    /**
     * Empty when the brand is unknown or has no models; raw lookups then find nothing and sends go
     * through an encoder.
     */
    private String matchedModelCode;

    public IrControlHelper(Context context) {
        this.context = context.getApplicationContext();
        initIrManager();
        codeManager = new IrCodeManager(this.context);
    }

    public boolean hasIrEmitter() {
        try {
            return irManager != null && irManager.hasIrEmitter();
        } catch (Exception e) {
            return false;
        }
    }

    public String getMatchedBrandId() {
        return matchedBrandId;
    }

    /**
     * 是否已匹配到品牌
     */
    public boolean isMatched() {
        return matchedBrandId != null && !matchedBrandId.isEmpty();
    }

    /**
     * 设置匹配到的品牌
     */
    public void setMatchedBrandId(String brandId) {
        this.matchedBrandId = brandId;
        this.matchedModelCode = getFirstModelCode(brandId);
    }

    /**
     * 发送空调控制信号 - 优先使用原始红外码，无则用编码器
     */
    public boolean transmit(boolean isOn, int mode, int tempC) {
        try {
            // Each failed check returns false without sending; exceptions below are logged and
            // also give false.
            if (!isMatched() || irManager == null || !irManager.hasIrEmitter()) return false;

            int frequency = codeManager.getFrequency(matchedBrandId);

            // 优先使用 JSON 中预存的红外码（按品牌+机型+状态查找）
            String stateKey = IrCodeManager.buildStateKey(isOn, mode, tempC);
            int[] rawPattern = codeManager.getRawPattern(matchedBrandId, matchedModelCode, stateKey);
            if (rawPattern != null && rawPattern.length > 0) {
                irManager.transmit(frequency, rawPattern);
                return true;
            }

            // 无预存码，回退协议编码器
            IrCodeEncoder.BrandEncoder encoder = IrCodeEncoder.getEncoder(matchedBrandId);
            if (encoder == null) {
                int address = codeManager.getAddress(matchedBrandId);
                // Brands without their own encoder use a NecAcEncoder keyed by the address parsed
                // from the brand's hex field, which is 0 when that field is missing.
                encoder = new IrCodeEncoder.NecAcEncoder(address);
            }

            int[] pattern = encoder.encode(isOn, mode, tempC);
            irManager.transmit(frequency, pattern);
            return true;
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("transmit error: "), TAG);
            return false;
        }
    }

    /**
     * 发送NEC标准遥控信号（使用品牌地址码 + 指定命令字）
     */
    public boolean transmitNecCommand(int command) {
        try {
            if (!isMatched() || irManager == null || !irManager.hasIrEmitter()) return false;

            int frequency = codeManager.getFrequency(matchedBrandId);
            int address = codeManager.getAddress(matchedBrandId);
            // Ignores the matched model and any stored raw codes: only the brand's frequency and
            // address are used.
            int[] pattern = IrCodeEncoder.NecEncoder.encode(address, command);
            irManager.transmit(frequency, pattern);
            return true;
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("transmitNecCommand error: "), TAG);
            return false;
        }
    }

    /**
     * 通过选择器index发送制冷模式26度的开机信号
     */
    public boolean transmitPowerOn(int forIndex) {
        try {

            if (irManager == null || !irManager.hasIrEmitter()) return false;

            // An out-of-range index gives an empty id. No raw pattern is then found, the frequency
            // is the 38000 Hz default, and the NecAcEncoder fallback, if used, gets address 0.
            String brandId = getBrandId(forIndex);
            String modelCode = getFirstModelCode(brandId);
            int frequency = codeManager.getFrequency(brandId);
            // Fixed power-on request of on, mode 0 and 26 degrees, which buildStateKey turns into
            // "cool_26".
            int isOn = 1;
            int mode = 0, temc = 26;
            MyTool.printLog(TAG, "transmitPowerOn brandId: " + brandId + " modelCode: " + modelCode);

            // 优先使用 JSON 中预存的红外码（按品牌+机型+状态查找）
            String stateKey = IrCodeManager.buildStateKey(isOn == 1, mode, temc);
            int[] rawPattern = codeManager.getRawPattern(brandId, modelCode, stateKey);
            if (rawPattern != null && rawPattern.length > 0) {
                irManager.transmit(frequency, rawPattern);
                return true;
            }

            // 无预存码，回退协议编码器
            IrCodeEncoder.BrandEncoder encoder = IrCodeEncoder.getEncoder(brandId);
            if (encoder == null) {
                int address = codeManager.getAddress(brandId);
                encoder = new IrCodeEncoder.NecAcEncoder(address);
            }

            int[] pattern = encoder.encode(isOn == 1, mode, temc);
            irManager.transmit(frequency, pattern);
            return true;
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("transmitPowerOn error: "), TAG);
            return false;
        }
    }


    /**
     * 通过index获取brandId
     */
    public String getBrandId(int forIndex) {
        List<IrCodeManager.BrandInfo> brands = codeManager.getBrands();
        // Indexes follow IrCodeManager's load order; anything outside 0 to size - 1 returns ""
        // rather than throwing.
        return forIndex >= 0 && forIndex < brands.size() ? brands.get(forIndex).id : "";
    }

    /**
     * 通过index获取brandName
     */
    public String getBrandName(int forIndex) {
        List<IrCodeManager.BrandInfo> brands = codeManager.getBrands();
        return forIndex >= 0 && forIndex < brands.size() ? brands.get(forIndex).getDisplayName() : "";
    }

    /**
     * 发送原始红外脉冲数据
     */
    public boolean transmitRaw(int[] pattern) {
        try {
            if (irManager == null || !irManager.hasIrEmitter() || pattern == null || pattern.length == 0) return false;

            // The pattern goes straight to ConsumerIrManager.transmit as alternating on and off
            // durations in microseconds; without a matched brand the carrier is 38000 Hz.
            int frequency = isMatched() ? codeManager.getFrequency(matchedBrandId) : 38000;
            irManager.transmit(frequency, pattern);
            return true;
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("transmitRaw error: "), TAG);
            return false;
        }
    }

    /**
     * 获取品牌总数
     */
    public int getBrandCount() {
        return codeManager.getBrandCount();
    }

    /**
     * 通过品牌ID获取第一个机型的code
     */
    public String getFirstModelCode(String brandId) {
        List<IrCodeManager.ModelInfo> models = codeManager.getModels(brandId);
        return !models.isEmpty() ? models.get(0).code : "";
    }

    /**
     * 初始化红外发射器
     */
    private void initIrManager() {
        try {
            irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        } catch (Exception e) {
            BatteryDebugLogger.logError(e, new StringBuilder("initIrManager error: "), TAG);
        }
    }

}
