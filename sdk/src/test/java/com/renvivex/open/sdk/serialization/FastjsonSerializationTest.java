/*
 * Checks FastjsonSerialization round trips for boxed, primitive and abstract number fields and for
 * lists. It also checks that the number deserializer rejects values outside the target type's
 * range with a JSONException naming the overflow.
 */
package com.renvivex.open.sdk.serialization;

import com.renvivex.open.sdk.fastjson.JSONException;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.*;

public class FastjsonSerializationTest {

    /**
     * Bean mixing a boxed Short, a primitive byte, a double and an abstract Number, so each number
     * path in the deserializer is hit.
     */
    public static class Numbers {
        private Short count;
        private byte level;
        private double ratio;
        private Number amount;

        public Short getCount() {
            return count;
        }

        public void setCount(Short count) {
            this.count = count;
        }

        public byte getLevel() {
            return level;
        }

        public void setLevel(byte level) {
            this.level = level;
        }

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public Number getAmount() {
            return amount;
        }

        public void setAmount(Number amount) {
            this.amount = amount;
        }
    }

    private final FastjsonSerialization serialization = new FastjsonSerialization();

    @Test
    public void roundTripsNumberFieldsAndLists() {
        Numbers numbers = new Numbers();
        numbers.setCount((short) 300);
        numbers.setLevel((byte) 7);
        numbers.setRatio(2.5);
        numbers.setAmount(new BigDecimal("1.25"));

        Numbers back = serialization.deserialize(serialization.serialize(numbers), Numbers.class);

        assertEquals(Short.valueOf((short) 300), back.getCount());
        assertEquals(7, back.getLevel());
        assertEquals(2.5, back.getRatio(), 0);
        // BigDecimal.equals also compares scale, so 1.25 must come back with scale 2.
        assertEquals(new BigDecimal("1.25"), back.getAmount());

        // A JSON array maps element by element, and fields absent from the JSON stay null.
        List<Numbers> list = serialization.deserializeArray("[{\"count\":1},{\"count\":2}]".getBytes(), Numbers.class);
        assertEquals(2, list.size());
        assertEquals(Short.valueOf((short) 2), list.get(1).getCount());
    }

    @Test
    public void numberDeserializerChecksRanges() {
        // An abstract Number field takes the narrowest fitting type: 5 becomes Integer, while
        // 3000000000 exceeds 2147483647 and becomes Long.
        assertEquals(Integer.valueOf(5), serialization.deserialize("{\"amount\":5}".getBytes(), Numbers.class).getAmount());
        assertEquals(Long.valueOf(3000000000L), serialization.deserialize("{\"amount\":3000000000}".getBytes(), Numbers.class).getAmount());
        // Short.MIN_VALUE itself is accepted.
        assertEquals(Short.valueOf((short) -32768), serialization.deserialize("-32768".getBytes(), Short.class));
        // 40000 is above 32767; the fractional 40000.5 is also reported as a short overflow rather
        // than truncated.
        for (String json : new String[]{"40000", "40000.5"}) {
            try {
                serialization.deserialize(json.getBytes(), Short.class);
                fail(json);
            } catch (JSONException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("short overflow"));
            }
        }
        try {
            // 200 exceeds Byte.MAX_VALUE, which is 127.
            serialization.deserialize("200".getBytes(), Byte.class);
            fail();
        } catch (JSONException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("overflow"));
        }
    }
}
