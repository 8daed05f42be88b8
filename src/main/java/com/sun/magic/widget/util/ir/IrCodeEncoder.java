/*
 * Builds infrared timing patterns for air-conditioner remotes. Each encoder packs power, mode and
 * temperature into a few bytes, then expands every bit into a mark entry followed by a space
 * entry, producing an int array of alternating durations that starts with a mark. getEncoder maps
 * a lowercase brand key to a new BrandEncoder. Six keys share the address-parameterized encoder,
 * which delegates to NecEncoder's four-byte address/command frame. Each encoder clamps temperature
 * to its own range, and in each of them mode 0 picks one setting while any other value picks a
 * second.
 */
package com.sun.magic.widget.util.ir;

public class IrCodeEncoder {

    private static final String TAG = "IrCodeEncoder";
    /**
     * Carrier frequency in hertz, exposed for callers; none of the encoders here read it.
     */
    public static final int FREQUENCY = 38000;

    /**
     * Contract: return a complete mark/space array for one key press; mode is treated as 0 or not
     * 0, and temp is clamped by each implementation.
     */
    public interface BrandEncoder {
        int[] encode(boolean isOn, int mode, int temp);
    }

    /**
     * Keys are matched exactly with String.equals, so case matters; null and unknown keys return
     * null, and callers must check for it.
     */
    public static BrandEncoder getEncoder(String brand) {
        if (brand == null) return null;
        switch (brand) {
            case "gree": return new GreeEncoder();
            case "daikin": return new DaikinEncoder();
            case "haier": return new NecAcEncoder(0xA6);
            case "hisense": return new NecAcEncoder(0x86);
            case "changhong": return new NecAcEncoder(0x36);
            case "tcl": return new NecAcEncoder(0x52);
            case "aux": return new NecAcEncoder(0xC3);
            case "chigo": return new NecAcEncoder(0xC4);
            case "midea": return new MideaEncoder();
            case "panasonic": return new PanasonicEncoder();
            default: return null;
        }
    }

    public static class NecEncoder {

        private static final int HEADER_MARK = 9000;
        private static final int HEADER_SPACE = 4500;
        private static final int BIT_MARK = 563;
        private static final int ONE_SPACE = 1687;
        private static final int ZERO_SPACE = 563;

        public static int[] encode(int address, int command) {
            // Frame is address, address complement, command, command complement, each complement
            // masked to 8 bits, e.g. address 0xA6 gives 0x59.
            int[] data = new int[4];
            data[0] = address;
            data[1] = ~address & 0xFF;
            data[2] = command;
            data[3] = ~command & 0xFF;

            // 2 header entries + 4 bytes × 8 bits × 2 + 1 stop mark = 67, filled exactly.
            int[] pattern = new int[2 + 64 + 1];
            int idx = 0;

            pattern[idx++] = HEADER_MARK;
            pattern[idx++] = HEADER_SPACE;

            for (int i = 0; i < 4; i++) {
                int b = data[i];
                // Bits go least significant first and only the low 8 bits of each value are read;
                // a one is a short mark plus a long space, a zero is an equal mark and space.
                for (int j = 0; j < 8; j++) {
                    pattern[idx++] = BIT_MARK;
                    pattern[idx++] = ((b >> j) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
                }
            }

            // The final mark closes the last bit's space, so the pattern has odd length and ends
            // on a mark.
            pattern[idx++] = BIT_MARK;
            return pattern;
        }
    }

    public static class PanasonicEncoder implements BrandEncoder {
        private static final int HDR_MARK = 3500;
        private static final int HDR_SPACE = 1750;
        private static final int BIT_MARK = 435;
        private static final int ONE_SPACE = 1300;
        private static final int ZERO_SPACE = 435;
        private static final int TAIL_MARK = 435;
        private static final int FRAME_SPACE = 10000;

        @Override
        public int[] encode(boolean isOn, int mode, int temp) {
            int[] data = new int[8];
            data[0] = 0x02;
            data[1] = 0x20;
            data[2] = 0xE0;
            data[3] = 0x04;
            // Power sits in bit 0 and mode in the high nibble, e.g. on with mode 0 gives 0x31, off
            // with mode 2 gives 0x40.
            data[4] = (isOn ? 0x01 : 0x00) | (mode == 0 ? 0x30 : 0x40);
            int t = Math.max(16, Math.min(30, temp));
            // Temperature clamped to 16–30 and doubled, e.g. 25 becomes 0x32.
            data[5] = t << 1;
            data[6] = 0xA0;
            int sum = 0;
            for (int i = 0; i < 7; i++) sum += data[i];
            // Checksum is the low byte of the first seven bytes' sum; for on, mode 0, 25°:
            // 2+32+224+4+49+50+160 = 521, so 0x09.
            data[7] = sum & 0xFF;

            // 预分配最大可能长度: 2 header + 8*8*2 + 2 tail = 132
            int[] pattern = new int[132];
            int idx = 0;
            pattern[idx++] = HDR_MARK;
            pattern[idx++] = HDR_SPACE;
            for (int b : data) {
                for (int j = 0; j < 8; j++) {
                    pattern[idx++] = BIT_MARK;
                    pattern[idx++] = ((b >> j) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
                }
            }
            // The tail mark plus frame space make the pattern end on a space; all 132 slots are
            // filled, so the trim copies the whole buffer.
            pattern[idx++] = TAIL_MARK;
            pattern[idx++] = FRAME_SPACE;

            // 截取实际使用的部分
            int[] result = new int[idx];
            System.arraycopy(pattern, 0, result, 0, idx);
            return result;
        }
    }

    public static class MideaEncoder implements BrandEncoder{
        private static final int HDR_MARK = 4400;
        private static final int HDR_SPACE = 4400;
        private static final int BIT_MARK = 560;
        private static final int ONE_SPACE = 1600;
        private static final int ZERO_SPACE = 560;
        private static final int MID_MARK = 560;
        private static final int MID_SPACE = 5220;
        private static final int TAIL_MARK = 560;

        // 按高位在前写入6个字节，invert为true时写入各字节的反码
        private int encodeBits(int[] pattern, int idx, int[] data, boolean invert) {
            for (int i = 0; i < 6; i++) {
                // For example, 0xB2 inverted becomes 0x4D.
                int b = invert ? (~data[i]) & 0xFF : data[i];
                for (int j = 7; j >= 0; j--) {
                    pattern[idx++] = BIT_MARK;
                    pattern[idx++] = ((b >> j) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
                }
            }
            return idx;
        }

        @Override
        public int[] encode(boolean isOn, int mode, int temp) {
            // 帧格式：Header + Frame1(6 bytes) + Mid + Frame2(6 bytes) + Tail
            int[] data = new int[6];
            data[0] = 0xB2;
            if (!isOn) {
                data[1] = 0x7B;
            } else {
                // 开机时按模式选择：mode 0 为 0x0F，否则为 0x03
                data[1] = (mode == 0) ? 0x0F : 0x03;
            }
            // When on, the high nibble holds 30 minus the temperature clamped to 17–30, e.g. 24
            // gives 6, so 0x60; when off, the byte is 0xE0.
            data[2] = !isOn ? 0xE0 : ((30 - Math.max(17, Math.min(30, temp))) & 0x0F) << 4;
            data[3] = 0x00;
            data[4] = 0x00;
            int sum = 0;
            for (int i = 0; i < 5; i++) sum += data[i];
            data[5] = ((0x0100 - (sum & 0xFF)) & 0xFF);

            // 字节3=0x40, 字节4=0, 字节5为前几字节的异或校验
            data[3] = 0x40;
            data[4] = 0x00;
            // Worked example for on, mode 0, 24°: 0xB2 ^ 0x0F ^ 0x60 ^ 0x40 = 0x9D.
            data[5] = data[0] ^ data[1] ^ data[2] ^ 0x40;

            // 预分配最大可能长度: 2 header + 6*8*2 + 2 mid + 6*8*2 + 1 tail = 197
            int[] pattern = new int[2 + 6 * 8 * 2 + 2 + 6 * 8 * 2 + 1];
            int idx = 0;
            // Header
            pattern[idx++] = HDR_MARK;
            pattern[idx++] = HDR_SPACE;
            // Frame 1
            idx = encodeBits(pattern, idx, data, false);
            // Mid marker
            pattern[idx++] = MID_MARK;
            pattern[idx++] = MID_SPACE;
            // Frame 2 (complement)
            idx = encodeBits(pattern, idx, data, true);
            // Tail
            pattern[idx++] = TAIL_MARK;

            // 截取实际使用的部分
            int[] result = new int[idx];
            System.arraycopy(pattern, 0, result, 0, idx);
            return result;
        }
    }


    public static class GreeEncoder implements BrandEncoder {
        private static final int HDR_MARK = 9000;
        private static final int HDR_SPACE = 4500;
        private static final int BIT_MARK = 620;
        private static final int ONE_SPACE = 1600;
        private static final int ZERO_SPACE = 540;
        private static final int TAIL_MARK = 620;
        private static final int MSG_SPACE = 20000;

        @Override
        public int[] encode(boolean isOn, int mode, int temp) {
            // Byte 0 low nibble: mode 0 sets 0x01, any other mode 0x04, and power on adds 0x08.
            int modeBit = (mode == 0) ? 0x01 : 0x04;
            int powerBit = isOn ? 0x08 : 0x00;
            int b0 = modeBit | powerBit;
            // Clamped temperature minus 16 gives 0–14 in the low nibble, e.g. 24 becomes 8.
            int b1 = ((Math.max(16, Math.min(30, temp)) - 16) & 0x0F);
            int b2 = 0x02 << 4;
            int b3 = (0x05 << 4);
            int b4 = 0x00;
            int b5 = 0x00;
            int b6 = 0x00;
            // 校验：前三字节低4位之和加0x0A，取低4位
            int b7 = (b0 & 0x0F) + (b1 & 0x0F) + (b2 & 0x0F) + 0x0A & 0x0F;
            // The eight bytes go out as two four-byte blocks, least significant bit first,
            // separated by the fixed three-bit block and a long gap.
            int[] data = {b0, b1, b2, b3};
            int[] data2 = {b4, b5, b6, b7};

            // 预分配缓冲区，最后截取实际使用的部分
            int[] pattern = new int[141];
            int idx = 0;

            // Header
            pattern[idx++] = HDR_MARK;
            pattern[idx++] = HDR_SPACE;

            // data bytes
            for (int b : data) {
                for (int j = 0; j < 8; j++) {
                    pattern[idx++] = BIT_MARK;
                    pattern[idx++] = ((b >> j) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
                }
            }

            // fixed 3-bit block (0, 1, 0)
            pattern[idx++] = BIT_MARK;
            pattern[idx++] = ZERO_SPACE;
            pattern[idx++] = BIT_MARK;
            pattern[idx++] = ONE_SPACE;
            pattern[idx++] = BIT_MARK;
            pattern[idx++] = ZERO_SPACE;

            // message space
            pattern[idx++] = BIT_MARK;
            pattern[idx++] = MSG_SPACE;

            // second data block
            for (int b : data2) {
                for (int j = 0; j < 8; j++) {
                    pattern[idx++] = BIT_MARK;
                    pattern[idx++] = ((b >> j) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
                }
            }

            // final tail
            pattern[idx++] = TAIL_MARK;

            // 截取实际使用的部分
            int[] result = new int[idx];
            System.arraycopy(pattern, 0, result, 0, idx);
            return result;
        }
    }


    // 大金
    public static class DaikinEncoder implements BrandEncoder {
        private static final int HDR_MARK = 3500;
        private static final int HDR_SPACE = 1750;
        private static final int BIT_MARK = 420;
        private static final int ONE_SPACE = 1300;
        private static final int ZERO_SPACE = 440;
        private static final int TAIL_MARK = 420;
        private static final int FRAME_SPACE = 35000;

        @Override
        public int[] encode(boolean isOn, int mode, int temp) {
            int[] data = new int[8];
            data[0] = 0x11;
            data[1] = 0xDA;
            data[2] = 0x27;
            data[3] = 0x00;
            // Same byte layout as the encoder above with a different three-byte prefix: power in
            // bit 0, mode 0x30 or 0x40 in the high nibble.
            data[4] = (isOn ? 0x01 : 0x00) | ((mode == 0) ? 0x30 : 0x40);
            // Clamped temperature doubled, e.g. 30 gives 0x3C.
            data[5] = (Math.max(16, Math.min(30, temp))) * 2;
            data[6] = 0xA0;
            int sum = 0;
            for (int i = 0; i < 7; i++) sum += data[i];
            // Low byte of the first seven bytes' sum; on, mode 0, 30° gives 17+218+39+0+49+60+160
            // = 543, so 0x1F.
            data[7] = sum & 0xFF;

            // 预分配最大可能长度: 2 header + 8*8*2 + 2 tail = 132
            int[] pattern = new int[132];
            int idx = 0;
            pattern[idx++] = HDR_MARK;
            pattern[idx++] = HDR_SPACE;
            for (int b : data) {
                for (int j = 0; j < 8; j++) {
                    pattern[idx++] = BIT_MARK;
                    pattern[idx++] = ((b >> j) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
                }
            }
            pattern[idx++] = TAIL_MARK;
            // The trailing space makes the array end on a space; all 132 slots are filled.
            pattern[idx++] = FRAME_SPACE;

            // 截取实际使用的部分
            int[] result = new int[idx];
            System.arraycopy(pattern, 0, result, 0, idx);
            return result;
        }
    }

    /**
     * NEC协议空调编码器：按设备地址发送一字节命令
     */
    public static class NecAcEncoder implements BrandEncoder {
        /**
         * Address byte sent in the frame's first position, followed by its complement.
         */
        private final int deviceAddress;

        public NecAcEncoder(int deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        @Override
        public int[] encode(boolean isOn, int mode, int temp) {
            int cmd;
            if (!isOn) {
                // Power off always sends the fixed command 0xE0, whatever mode and temperature
                // are.
                cmd = 0xE0;
            } else {
                // Subtraction binds tighter than &, so the clamped temperature minus 16 is masked
                // to 0–14.
                int temp4 = Math.max(16, Math.min(30, temp)) - 16 & 0x0F;
                // Command is 0x20, plus 0x10 for any mode other than 0, plus the temperature
                // offset, e.g. on, mode 1, 22° gives 0x36.
                cmd = 0x20 | (mode == 0 ? 0x00 : 0x10) | temp4;
            }

            return NecEncoder.encode(deviceAddress, cmd);
        }
    }

    public static class MitsubishiEncoder implements BrandEncoder {
        private static final int HDR_MARK = 3400;
        private static final int HDR_SPACE = 1750;
        private static final int BIT_MARK = 450;
        private static final int ONE_SPACE = 1300;
        private static final int ZERO_SPACE = 420;
        private static final int RPT_MARK = 440;
        private static final int RPT_SPACE = 15500;

        // 模式码
        private static final int MODE_COOL = 3;
        private static final int MODE_AUTO = 4;
        private static final int MODE_HEAT = 1;

        @Override
        public int[] encode(boolean isOn, int mode, int temp) {
            // 18字节数据帧，发送两遍，中间以 RPT_MARK + RPT_SPACE 间隔；b17 为前17字节之和

            int modeCode = (mode == 0) ? MODE_COOL : MODE_HEAT;

            int[] data = new int[18];
            data[0] = 0x23;
            data[1] = 0xCB;
            data[2] = 0x26;
            data[3] = 0x01;
            data[4] = 0x00;
            data[5] = isOn ? 0x20 : 0x00;
            // b6: 模式码左移3位
            data[6] = modeCode << 3;
            // b7: 温度 (16-31)
            data[7] = (Math.max(16, Math.min(31, temp)) - 16) & 0x0F;
            data[8] = 0x00;
            data[9] = 0x80;
            for (int i = 10; i < 17; i++) data[i] = 0x00;
            int sum = 0;
            // For on, mode 0, 24°: 35+203+38+1+0+32+24+8+128 = 469, low byte 0xD5.
            for (int i = 0; i < 17; i++) sum += (data[i] & 0xFF);
            data[17] = sum & 0xFF;

            // [HDR] 18*8*2 [RPT] [HDR] 18*8*2 [tail] = 2+288+2+2+288+1 = 583
            int[] pattern = new int[583];
            int idx = 0;

            // Frame 1
            idx = encodeFrame(pattern, idx, data);

            // 两帧间隔
            pattern[idx++] = RPT_MARK;
            pattern[idx++] = RPT_SPACE;

            // Frame 2 (重复)
            idx = encodeFrame(pattern, idx, data);

            // A closing mark after the second frame makes the pattern end on a mark.
            pattern[idx++] = 450;   // TAIL_MARK

            int[] result = new int[idx];
            System.arraycopy(pattern, 0, result, 0, idx);
            return result;
        }

        /**
         * Writes the header and all data bytes least significant bit first, then returns the next
         * free index; the caller must leave room for 2 + 16 entries per byte.
         */
        private int encodeFrame(int[] pattern, int idx, int[] data) {
            // header
            pattern[idx++] = HDR_MARK;
            pattern[idx++] = HDR_SPACE;

            for (int b : data) {
                for (int j = 0; j < 8; j++) {
                    pattern[idx++] = BIT_MARK;
                    pattern[idx++] = ((b >> j) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
                }
            }
            return idx;
        }
    }
    public static class MitsubishiKfrEncoder implements BrandEncoder {
        private static final int HDR_MARK = 3200;
        private static final int HDR_SPACE = 1600;
        private static final int BIT_MARK = 375;
        private static final int ONE_SPACE = 1300;
        private static final int ZERO_SPACE = 475;
        private static final int TAIL_MARK = 375;
        private static final int TAIL_SPACE = 30000;
        private static final int DEVICE_ADDR = 0xB2;

        private static final int MODE_FAN = 0;
        private static final int MODE_HEAT = 2;
        private static final int MODE_COOL = 4;
        private static final int MODE_DRY = 5;
        private static final int MODE_AUTO = 6;

        @Override
        public int[] encode(boolean isOn, int mode, int temp) {
            int[] data = new int[4];
            data[0] = DEVICE_ADDR;
            data[1] = 0x4D;

            // b2: 电源位(bit7) | 模式(bit4-6) | 反转后的温度(低4位)；b3 为 b2 的反码
            data[2] = reverseBits4(Math.max(16, Math.min(30, temp)) - 16) & 0x0F
                    | ((isOn ? 1 : 0) << 7)
                    | ((mode == 0 ? MODE_COOL : MODE_HEAT) << 4);
            data[3] = ~data[2] & 0xFF;

            // [HDR] 4*8*2 [tail] = 2 + 64 + 2 = 68
            int[] pattern = new int[68];
            int idx = 0;

            // Header
            pattern[idx++] = HDR_MARK;
            pattern[idx++] = HDR_SPACE;

            // Data (MSB first for each byte)
            for (int byteIdx = 0; byteIdx < 4; byteIdx++) {
                int byteVal = data[byteIdx];
                for (int bitIdx = 7; bitIdx >= 0; bitIdx--) {
                    pattern[idx++] = BIT_MARK;
                    pattern[idx++] = ((byteVal >> bitIdx) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
                }
            }

            // Tail
            pattern[idx++] = TAIL_MARK;
            pattern[idx++] = TAIL_SPACE;

            int[] result = new int[idx];
            System.arraycopy(pattern, 0, result, 0, idx);
            return result;
        }

        // 将4位整数的比特顺序反转 (LSB->MSB)
        private int reverseBits4(int v) {
            // Each pass moves the lowest bit of v into r from the right; only v's low four bits
            // are read, e.g. 1 becomes 8 and 14 becomes 7.
            int r = 0;
            for (int i = 0; i < 4; i++) {
                r = (r << 1) | (v & 0x01);
                v >>= 1;
            }
            return r;
        }
    }
}
