package com.smart.ads.internal.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrequencyConfigTest {

    @Test
    public void aConfigStringHasFiveNumbersOrGivesTheDefaults() {
        FrequencyConfig config = new FrequencyConfig("1,2,12,3,4");
        assertEquals(1, config.showCount);
        assertEquals(2, config.clickCount);
        assertEquals(12, config.intervalHours);
        assertEquals(3, config.dayLimit);
        assertEquals(4, config.weekLimit);
        assertEquals("1,2,12,3,4", config.toConfigString());

        assertEquals("0,0,24,1,1", new FrequencyConfig("1,2,12").toConfigString());
        assertEquals("0,0,24,1,1", new FrequencyConfig("x,2,12,3,4").toConfigString());
        assertEquals("0,0,24,1,1", new FrequencyConfig(null).toConfigString());
    }
}
