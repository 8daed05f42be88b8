/*
 * Builds 64-bit, time-ordered ids by packing the milliseconds since a fixed epoch, a 5-bit
 * datacenter id, a 5-bit worker id and a 12-bit counter for each millisecond. nextId reads the
 * clock through timeGen and either advances or resets the counter held in sequence and
 * lastTimestamp. When 4096 ids have been issued in one millisecond, it waits in tilNextMillis.
 * parseId reverses the same shifts and prints each field.
 */
package com.sun.magic.widget.utils.id;

import java.util.Date;

import unnamed.CacheLog;

/**
 * 雪花算法ID生成器
 */
public class SnowflakeIdGenerator {
    /**
     * 工作节点ID占用的位数
     */
    private final long workerIdBits = 5L;

    /**
     * 数据中心ID占用的位数
     */
    private final long datacenterIdBits = 5L;

    /**
     * 工作节点ID的最大值
     */
    private final long maxWorkerId = ~(-1L << workerIdBits);

    /**
     * 数据中心ID的最大值
     */
    private final long maxDatacenterId = ~(-1L << datacenterIdBits);

    /**
     * 序列号占用的位数
     */
    private final long sequenceBits = 12L;

    /**
     * 工作节点ID向左移位数
     */
    private final long workerIdShift = sequenceBits;

    /**
     * 数据中心ID向左移位数
     */
    private final long datacenterIdShift = sequenceBits + workerIdBits;

    /**
     * 时间戳向左移动的位数
     */
    private final long timestampShift = sequenceBits + workerIdBits + datacenterIdBits;

    /**
     * 序列号掩码，用于保证序列号在指定的位数范围内
     */
    private final long sequenceMask = ~(-1L << sequenceBits);

    /**
     * 起始时间戳（2021-01-01 00:00:00 UTC）
     */
    private final long epoch = 1609459200000L;

    /**
     * 工作节点ID
     */
    private final long workerId;

    /**
     * 数据中心ID
     */
    private final long datacenterId;

    /**
     * 序列号
     */
    private long sequence = 0L;

    /**
     * 上一次生成ID的时间戳
     */
    private long lastTimestamp = -1L;

    /**
     * 构造函数
     *
     * @param workerId     工作节点ID，范围为0~31
     * @param datacenterId 数据中心ID，范围为0~31
     */
    public SnowflakeIdGenerator(long workerId, long datacenterId) {
        // maxWorkerId is ~(-1L << 5) = 31, so valid ids run from 0 to 31, and datacenterId has the
        // same bound; an out-of-range value is passed with its bound to CacheLog.throwFormatted.
        if (workerId > maxWorkerId || workerId < 0) {
            CacheLog.throwFormatted("Worker ID must be between 0 and %d", new Object[]{maxWorkerId});
        }
        if (datacenterId > maxDatacenterId || datacenterId < 0) {
            CacheLog.throwFormatted("Datacenter ID must be between 0 and %d", new Object[]{maxDatacenterId});
        }
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }

    /**
     * 生成下一个ID
     *
     * @return 下一个ID
     */
    public synchronized long nextId() {
        // Synchronized on the instance, so sequence and lastTimestamp change under one thread at a
        // time. For example, with an offset of 1000 ms, datacenter 1, worker 2 and sequence 3, the
        // id is 1000<<22 | 1<<17 | 2<<12 | 3 = 4194443267.
        long timestamp = timeGen();

        // 如果当前时间小于上一次生成ID的时间戳，说明系统时钟回退过，此时应当抛出异常
        if (timestamp < lastTimestamp) {
            // A clock that steps back 5 ms is reported as 5, and every call throws until the clock
            // reaches lastTimestamp again.
            throw new RuntimeException(String.format(
                    "Clock moved backwards. Refusing to generate id for %d milliseconds", lastTimestamp - timestamp));
        }

        // 如果是同一时间生成的，则进行毫秒内序列
        if (lastTimestamp == timestamp) {
            // The mask is 4095, so the counter wraps from 4095 to 0, and 0 signals that this
            // millisecond has no ids left.
            sequence = (sequence + 1) & sequenceMask;
            // 毫秒内序列溢出
            if (sequence == 0) {
                // 阻塞到下一个毫秒,获得新的时间戳
                timestamp = tilNextMillis(lastTimestamp);
            }
        } else { // 时间戳改变，毫秒内序列重置
            // A new millisecond restarts the counter at 0, so the first id of each millisecond
            // carries sequence 0.
            sequence = 0L;
        }

        // 上次生成ID的时间戳
        lastTimestamp = timestamp;

        // 移位并通过或运算拼到一起组成64位的ID
        return ((timestamp - epoch) << timestampShift) | (datacenterId << datacenterIdShift)
                | (workerId << workerIdShift) | sequence;
    }

    /**
     * 解析雪花算法生成的ID
     *
     * @param id 待解析的ID
     */
    public void parseId(long id) {
        System.out.println("ID解析结果：");
        // id >> 22 recovers the millisecond offset, and adding epoch back gives the generation
        // time.
        System.out.println("生成时间：" + new Date((id >> timestampShift) + epoch));
        System.out.println("数据中心ID：" + ((id >> datacenterIdShift) & ~(-1L << datacenterIdBits)));
        System.out.println("工作节点ID：" + ((id >> workerIdShift) & ~(-1L << workerIdBits)));
        System.out.println("序列号：" + (id & sequenceMask));
    }

    /**
     * 获取下一个毫秒时间戳
     *
     * @param lastTimestamp 上一次生成ID的时间戳
     * @return 下一个毫秒时间戳
     */
    public long tilNextMillis(long lastTimestamp) {
        // Busy-waits by re-reading timeGen, with no sleep, until the clock is strictly past the
        // given timestamp.
        long timestamp = timeGen();
        while (timestamp <= lastTimestamp) {
            timestamp = timeGen();
        }
        return timestamp;
    }

    /**
     * 获取当前时间戳
     *
     * @return 当前时间戳
     */
    public long timeGen() {
        // nextId and tilNextMillis read time only through this method, so a subclass can supply
        // another clock.
        return System.currentTimeMillis();
    }
}
