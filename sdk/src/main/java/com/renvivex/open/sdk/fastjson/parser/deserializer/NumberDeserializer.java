/*
 * Reads the current JSON token as a number of the requested type. Integer literals become Double,
 * Short, Byte or otherwise Integer, widening to Long outside int range. Decimal literals become
 * Double, Short, Byte or BigDecimal. Any other token is parsed as a generic value and converted
 * through TypeUtils. After each literal the lexer advances, expecting a comma next.
 */
package com.renvivex.open.sdk.fastjson.parser.deserializer;

import com.renvivex.open.sdk.fastjson.JSONException;
import com.renvivex.open.sdk.fastjson.parser.DefaultJSONParser;
import com.renvivex.open.sdk.fastjson.parser.JSONLexer;
import com.renvivex.open.sdk.fastjson.parser.JSONToken;
import com.renvivex.open.sdk.fastjson.util.TypeUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class NumberDeserializer implements ObjectDeserializer {

    /**
     * Holds no state, so a single shared instance serves all callers.
     */
    public final static NumberDeserializer instance = new NumberDeserializer();

    public <T> T deserialze(DefaultJSONParser parser, Type clazz, Object fieldName) {
        final JSONLexer lexer = parser.lexer;

        if (lexer.token() == JSONToken.LITERAL_INT) {
            if (clazz == double.class || clazz == Double.class) {
                // Parses the raw literal text directly, so "12" becomes 12.0 without a long
                // conversion step.
                String val = lexer.numberString();
                lexer.nextToken(JSONToken.COMMA);
                return (T) Double.valueOf(Double.parseDouble(val));
            }

            // The value must be read before nextToken, because advancing replaces the lexer's
            // current number.
            long longValue = lexer.longValue();
            lexer.nextToken(JSONToken.COMMA);
            if (clazz == short.class || clazz == Short.class) {
                // Short range is -32768..32767, so 40000 throws.
                if (longValue <= Short.MAX_VALUE && longValue >= Short.MIN_VALUE) {
                    return (T) Short.valueOf((short) longValue);
                } else {
                    throw new JSONException("short overflow : " + longValue);
                }
            }

            if (clazz == byte.class || clazz == Byte.class) {
                // Byte range is -128..127, so 200 throws.
                if (longValue <= Byte.MAX_VALUE && longValue >= Byte.MIN_VALUE) {
                    return (T) Byte.valueOf((byte) longValue);
                } else {
                    throw new JSONException("short overflow : " + longValue);
                }
            }

            // Any other target, including long or Long, gets Integer when the value fits. For
            // example, 5 becomes Integer and 3000000000 becomes Long.
            if (longValue < Integer.MIN_VALUE || longValue > Integer.MAX_VALUE) {
                return (T) Long.valueOf(longValue);
            }

            return (T) Integer.valueOf((int) longValue);
        }

        if (lexer.token() == JSONToken.LITERAL_FLOAT) {
            if (clazz == double.class || clazz == Double.class) {
                String val = lexer.numberString();
                lexer.nextToken(JSONToken.COMMA);
                return (T) Double.valueOf(Double.parseDouble(val));
            }

            BigDecimal decimalValue = lexer.decimalValue();
            lexer.nextToken(JSONToken.COMMA);

            if (clazz == short.class || clazz == Short.class) {
                // The check runs on the exact decimal, so 32767.5 exceeds the bound and throws.
                if (decimalValue.compareTo(BigDecimal.valueOf(Short.MAX_VALUE)) <= 0
                        && decimalValue.compareTo(BigDecimal.valueOf(Short.MIN_VALUE)) >= 0) {
                    return (T) Short.valueOf(decimalValue.shortValue());
                } else {
                    throw new JSONException("short overflow : " + decimalValue);
                }
            }

            if (clazz == byte.class || clazz == Byte.class) {
                return (T) Byte.valueOf(decimalValue.byteValue());
            }

            // Every other target type, float included, receives the BigDecimal itself.
            return (T) decimalValue;
        }

        // Handles non-literal tokens such as the string "12". A JSON null returns null even for a
        // primitive target.
        final Object value = parser.parse();

        if (value == null) {
            return null;
        }

        if (clazz == double.class || clazz == Double.class) {
            return (T) TypeUtils.castToDouble(value);
        }

        if (clazz == short.class || clazz == Short.class) {
            return (T) TypeUtils.castToShort(value);
        }

        if (clazz == byte.class || clazz == Byte.class) {
            return (T) TypeUtils.castToByte(value);
        }

        // Targets not matched above are converted to BigDecimal.
        return (T) TypeUtils.castToBigDecimal(value);
    }

    /**
     * Declares integer literals as the token this deserializer expects.
     */
    public int getFastMatchToken() {
        return JSONToken.LITERAL_INT;
    }
}
