/*
 * Evaluates a multiplication of two numeric script values. The left and then the right operand run
 * against the same GameObject, each leaving its value in context.label, and the product is stored
 * back there as a new holder. The result type is the wider of the two operand types, ranked byte,
 * short, int, long, float, so swapping the operands does not change the type. Pairs outside these
 * five types raise OperandTypeException.
 */
package unnamed;

public final class MulOp
        extends BinaryOp {

    public final String toString() {
        return "" + left + "*" + right;
    }

    /**
     * Plain * is used rather than a compound assignment, so neither operand's holder is modified;
     * only a new holder is created.
     */
    public final void execute(GameObject context) {
        left.execute(context);
        // Captured before right runs, since right's execute replaces context.label.
        Object leftValue = context.label;
        right.execute(context);
        Object rightValue = context.label;
        // The IntHolder left case is handled in the final else branch; the other four left types
        // are tested here first.
        if (!(leftValue instanceof IntHolder)) {
            // Byte is the narrowest left type, so in every branch the result takes the right
            // operand's type.
            if (leftValue instanceof ByteValue) {
                if (rightValue instanceof ByteValue) {
                    context.label = new ByteValue(((ByteValue) leftValue).value * ((ByteValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof IntHolder) {
                    context.label = new IntHolder(((ByteValue) leftValue).value * ((IntHolder) rightValue).value);
                    return;
                }
                if (rightValue instanceof ShortValue) {
                    // Example: ByteValue 3 times ShortValue 1000 produces a ShortValue built from
                    // 3000.
                    context.label = new ShortValue(((ByteValue) leftValue).value * ((ShortValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof LongField) {
                    context.label = new LongField(((ByteValue) leftValue).value * ((LongField) rightValue).value);
                    return;
                }
                if (rightValue instanceof FloatValue) {
                    context.label = new FloatValue(((ByteValue) leftValue).value * ((FloatValue) rightValue).value);
                    return;
                }
            } else if (leftValue instanceof LongField) {
                // A long left yields a LongField for every integer right type.
                if (rightValue instanceof LongField) {
                    context.label = new LongField(((LongField) leftValue).value * ((LongField) rightValue).value);
                    return;
                }
                if (rightValue instanceof ByteValue) {
                    context.label = new LongField(((LongField) leftValue).value * (long) ((ByteValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof ShortValue) {
                    context.label = new LongField(((LongField) leftValue).value * (long) ((ShortValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof IntHolder) {
                    context.label = new LongField(((LongField) leftValue).value * (long) ((IntHolder) rightValue).value);
                    return;
                }
                if (rightValue instanceof FloatValue) {
                    // Long times float yields a FloatValue, the one case where a long operand does
                    // not produce a LongField.
                    context.label = new FloatValue(((LongField) leftValue).value * ((FloatValue) rightValue).value);
                    return;
                }
            } else if (leftValue instanceof ShortValue) {
                if (rightValue instanceof ShortValue) {
                    context.label = new ShortValue(((ShortValue) leftValue).value * ((ShortValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof ByteValue) {
                    context.label = new ShortValue(((ShortValue) leftValue).value * ((ByteValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof IntHolder) {
                    // Short times int is promoted to IntHolder, e.g. ShortValue 300 times
                    // IntHolder 1000 gives IntHolder 300000.
                    context.label = new IntHolder(((ShortValue) leftValue).value * ((IntHolder) rightValue).value);
                    return;
                }
                if (rightValue instanceof LongField) {
                    context.label = new LongField(((ShortValue) leftValue).value * ((LongField) rightValue).value);
                    return;
                }
                if (rightValue instanceof FloatValue) {
                    context.label = new FloatValue(((ShortValue) leftValue).value * ((FloatValue) rightValue).value);
                    return;
                }
            } else if (leftValue instanceof FloatValue) {
                // A float left always yields a FloatValue; the (float) casts convert the other
                // operand before multiplying.
                if (rightValue instanceof FloatValue) {
                    context.label = new FloatValue(((FloatValue) leftValue).value * ((FloatValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof ByteValue) {
                    context.label = new FloatValue(((FloatValue) leftValue).value * (float) ((ByteValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof ShortValue) {
                    context.label = new FloatValue(((FloatValue) leftValue).value * (float) ((ShortValue) rightValue).value);
                    return;
                }
                if (rightValue instanceof IntHolder) {
                    context.label = new FloatValue(((FloatValue) leftValue).value * (float) ((IntHolder) rightValue).value);
                    return;
                }
                if (rightValue instanceof LongField) {
                    context.label = new FloatValue(((FloatValue) leftValue).value * (float) ((LongField) rightValue).value);
                    return;
                }
            }
        } else {
            // An int left keeps IntHolder for int, byte and short right values and widens to
            // LongField or FloatValue otherwise.
            if (rightValue instanceof IntHolder) {
                context.label = new IntHolder(((IntHolder) leftValue).value * ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof ByteValue) {
                context.label = new IntHolder(((IntHolder) leftValue).value * ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ShortValue) {
                context.label = new IntHolder(((IntHolder) leftValue).value * ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof LongField) {
                // An int left with a long right yields a LongField, e.g. IntHolder 4 times
                // LongField 3 gives LongField 12.
                context.label = new LongField(((IntHolder) leftValue).value * ((LongField) rightValue).value);
                return;
            }
            if (rightValue instanceof FloatValue) {
                context.label = new FloatValue(((IntHolder) leftValue).value * ((FloatValue) rightValue).value);
                return;
            }
        }
        // Reached when either side is none of the five numeric holders, including when a label is
        // null.
        throw new OperandTypeException(leftValue, rightValue);
    }
}
