/*
 * Evaluates a divide-and-assign expression over numeric script values. Both operands are evaluated
 * in turn against the same GameObject, and each leaves its result in context.label. The pair of
 * runtime types then picks a branch that divides and stores a new holder back into context.label.
 * The result always has the left operand's holder type, and the divisor is cast down to that type
 * first; unsupported type pairs raise OperandTypeException.
 */
package unnamed;

public final class DivAssignOp
        extends BinaryOp {

    public final String toString() {
        return "" + left + "/=" + right;
    }

    /**
     * Only IntHolder, ByteValue, ShortValue, LongField and FloatValue are handled on either side;
     * any other type, or a null label, fails every instanceof test and ends at the exception at
     * the bottom.
     */
    public final void execute(GameObject context) {
        left.execute(context);
        // The left result must be read before right runs, because right's execute overwrites
        // context.label.
        Object leftValue = context.label;
        right.execute(context);
        Object rightValue = context.label;
        if (leftValue instanceof IntHolder) {
            if (rightValue instanceof IntHolder) {
                // The compound /= also writes the quotient into the left holder's value field, so
                // the object the left operand produced is changed in place as well as being
                // wrapped in a new IntHolder.
                context.label = new IntHolder(((IntHolder) leftValue).value /= ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof ByteValue) {
                context.label = new IntHolder(((IntHolder) leftValue).value /= ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ShortValue) {
                context.label = new IntHolder(((IntHolder) leftValue).value /= ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof LongField) {
                context.label = new IntHolder(((IntHolder) leftValue).value /= (int) ((LongField) rightValue).value);
                return;
            }
            if (rightValue instanceof FloatValue) {
                // The (int) cast truncates the float divisor before dividing, so a divisor of 2.9
                // acts as 2 and one between -1 and 1 acts as 0.
                context.label = new IntHolder(((IntHolder) leftValue).value /= (int) ((FloatValue) rightValue).value);
                return;
            }
        } else if (leftValue instanceof ByteValue) {
            if (rightValue instanceof ByteValue) {
                context.label = new ByteValue(((ByteValue) leftValue).value /= ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof IntHolder) {
                context.label = new ByteValue(((ByteValue) leftValue).value /= (byte) ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof ShortValue) {
                context.label = new ByteValue(((ByteValue) leftValue).value /= (byte) ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof LongField) {
                // Long divisors go through (int) then (byte), keeping only the low eight bits: 300
                // becomes 44 and 256 becomes 0.
                context.label = new ByteValue(((ByteValue) leftValue).value /= (byte) (int) ((LongField) rightValue).value);
                return;
            }
            if (rightValue instanceof FloatValue) {
                context.label = new ByteValue(((ByteValue) leftValue).value /= (byte) (int) ((FloatValue) rightValue).value);
                return;
            }
        } else if (leftValue instanceof LongField) {
            if (rightValue instanceof LongField) {
                context.label = new LongField(((LongField) leftValue).value /= ((LongField) rightValue).value);
                return;
            }
            if (rightValue instanceof ByteValue) {
                context.label = new LongField(((LongField) leftValue).value /= ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ShortValue) {
                context.label = new LongField(((LongField) leftValue).value /= ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof IntHolder) {
                context.label = new LongField(((LongField) leftValue).value /= ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof FloatValue) {
                // A float divisor is truncated by the (long) cast, while the narrower integer
                // divisors above are used without a cast.
                context.label = new LongField(((LongField) leftValue).value /= (long) ((FloatValue) rightValue).value);
                return;
            }
        } else if (leftValue instanceof ShortValue) {
            if (rightValue instanceof ShortValue) {
                context.label = new ShortValue(((ShortValue) leftValue).value /= ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ByteValue) {
                context.label = new ShortValue(((ShortValue) leftValue).value /= ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof IntHolder) {
                // Int and long divisors are narrowed to short before dividing, so an int divisor
                // of 65537 acts as 1.
                context.label = new ShortValue(((ShortValue) leftValue).value /= (short) ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof LongField) {
                context.label = new ShortValue(((ShortValue) leftValue).value /= (short) (int) ((LongField) rightValue).value);
                return;
            }
            if (rightValue instanceof FloatValue) {
                context.label = new ShortValue(((ShortValue) leftValue).value /= (short) (int) ((FloatValue) rightValue).value);
                return;
            }
        } else if (leftValue instanceof FloatValue) {
            if (rightValue instanceof FloatValue) {
                // A float left is the only case where no divisor is cast, whatever its type.
                context.label = new FloatValue(((FloatValue) leftValue).value /= ((FloatValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ByteValue) {
                context.label = new FloatValue(((FloatValue) leftValue).value /= ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ShortValue) {
                context.label = new FloatValue(((FloatValue) leftValue).value /= ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof IntHolder) {
                context.label = new FloatValue(((FloatValue) leftValue).value /= ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof LongField) {
                context.label = new FloatValue(((FloatValue) leftValue).value /= ((LongField) rightValue).value);
                return;
            }
        }
        // Reached when the left type is unsupported or when no right-side branch matched it.
        throw new OperandTypeException(leftValue, rightValue);
    }
}
