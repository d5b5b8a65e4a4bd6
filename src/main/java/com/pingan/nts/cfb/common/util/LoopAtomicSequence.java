/*
 * Hands out cyclic sequence numbers from 1 up to MAX_LONG_SEQ, formatted as zero-padded strings.
 * The counter is an AtomicLong that is advanced through compare-and-set retry loops, so threads
 * can share one instance without locking. main is a manual check: it starts ten threads that log
 * numbers, then waits for input.
 */
package com.pingan.nts.cfb.common.util;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 * 安全循环流水号
 *
 */
public class LoopAtomicSequence {

	private static final Logger logger = Logger.getLogger(LoopAtomicSequence.class);

    private AtomicLong longSeq = new AtomicLong(1);

    /**
     * Sixteen nines, so LENGTH is 16 and FORMAT is "%016d"; for example, 42 is formatted as
     * "0000000000000042".
     */
    private long MAX_LONG_SEQ = 9999999999999999L;

    private int LENGTH = String.valueOf(MAX_LONG_SEQ).length();

    private String FORMAT = "%0" + LENGTH + "d";

    /**
     * 获取流水号
     * @return
     */
    public final String getSequence() {
        return String.format(FORMAT, loopGetAndIncrement());
    }

    /**
     * Each pass first tries to swap MAX_LONG_SEQ for 1, returning MAX_LONG_SEQ if that succeeds,
     * which wraps the counter back to 1. Otherwise it tries to move current to current+1 and
     * returns current, retrying when another thread changed the value in between.
     */
    public final long loopGetAndIncrement(){

        while(true) {
            long current = longSeq.get();
            long next = current + 1;
            if (longSeq.compareAndSet(MAX_LONG_SEQ, 1))
                return MAX_LONG_SEQ;
            if (longSeq.compareAndSet(current, next))
                return current;
        }
    }


    static LoopAtomicSequence sequence = new LoopAtomicSequence();

    public static void main(String[] args) throws IOException {
        long start = System.currentTimeMillis();
        for(int n=0;n<10;n++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                	// Pushes a number onto this thread's log4j NDC, so the ten lines this thread
                	// logs are tagged with it.
                	NDC.push(sequence.getSequence());
                    for(int i=0;i<10;i++) {
                        logger.info(sequence.getSequence());
                    }
	                NDC.clear();
                }
            }).start();
        }
        // Blocks on console input so the worker threads can finish logging before the elapsed time
        // is logged.
        System.in.read();
        long end = System.currentTimeMillis();
        logger.info("elapse:" + (end - start));
    }
}
