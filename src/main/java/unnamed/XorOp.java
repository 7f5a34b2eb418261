/*
 * Evaluates a bitwise exclusive-or of two integer script values. Left and right run in order
 * against one GameObject, each leaving its value in context.label, and a new holder with the XOR
 * result replaces it. The result takes the wider of the two types, ranked byte, short, int, long,
 * matching the widening in MulOp. FloatValue is not handled, so any float operand, like any other
 * unsupported or null value, ends in OperandTypeException.
 */
package unnamed;

public final class XorOp
        extends BinaryOp {

    public final String toString() {
        return "" + left + "^" + right;
    }

    /**
     * The operands are not modified, because ^ is used rather than ^=.
     */
    public final void execute(GameObject context) {
        left.execute(context);
        // Read before right executes, because right's result overwrites context.label.
        Object leftValue = context.label;
        right.execute(context);
        Object rightValue = context.label;
        if (leftValue instanceof IntHolder) {
            if (rightValue instanceof IntHolder) {
                // Example: IntHolder 6 and IntHolder 3 give IntHolder 5, since 110 XOR 011 is 101.
                context.label = new IntHolder(((IntHolder) leftValue).value ^ ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof ByteValue) {
                context.label = new IntHolder(((IntHolder) leftValue).value ^ ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ShortValue) {
                context.label = new IntHolder(((IntHolder) leftValue).value ^ ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof LongField) {
                // An int left with a long right is widened to LongField, e.g. 12 and 10 give
                // LongField 6.
                context.label = new LongField(((IntHolder) leftValue).value ^ ((LongField) rightValue).value);
                return;
            }
        } else if (leftValue instanceof ByteValue) {
            if (rightValue instanceof ByteValue) {
                context.label = new ByteValue(((ByteValue) leftValue).value ^ ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof IntHolder) {
                context.label = new IntHolder(((ByteValue) leftValue).value ^ ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof ShortValue) {
                // Byte with short yields a ShortValue, the short being the wider operand.
                context.label = new ShortValue(((ByteValue) leftValue).value ^ ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof LongField) {
                context.label = new LongField(((ByteValue) leftValue).value ^ ((LongField) rightValue).value);
                return;
            }
        } else if (leftValue instanceof LongField) {
            // Every branch with a long left produces a LongField.
            if (rightValue instanceof LongField) {
                context.label = new LongField(((LongField) leftValue).value ^ ((LongField) rightValue).value);
                return;
            }
            if (rightValue instanceof ByteValue) {
                context.label = new LongField(((LongField) leftValue).value ^ (long) ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ShortValue) {
                context.label = new LongField(((LongField) leftValue).value ^ (long) ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof IntHolder) {
                context.label = new LongField(((LongField) leftValue).value ^ (long) ((IntHolder) rightValue).value);
                return;
            }
        } else if (leftValue instanceof ShortValue) {
            if (rightValue instanceof ShortValue) {
                context.label = new ShortValue(((ShortValue) leftValue).value ^ ((ShortValue) rightValue).value);
                return;
            }
            if (rightValue instanceof ByteValue) {
                context.label = new ShortValue(((ShortValue) leftValue).value ^ ((ByteValue) rightValue).value);
                return;
            }
            if (rightValue instanceof IntHolder) {
                // Short with int yields IntHolder, e.g. 255 and 256 give 511.
                context.label = new IntHolder(((ShortValue) leftValue).value ^ ((IntHolder) rightValue).value);
                return;
            }
            if (rightValue instanceof LongField) {
                context.label = new LongField(((ShortValue) leftValue).value ^ ((LongField) rightValue).value);
                return;
            }
        }
        // Reached for a FloatValue on either side, an unsupported type, or no matching pair.
        throw new OperandTypeException(leftValue, rightValue);
    }
}
