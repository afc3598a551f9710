/*
 * The platform's random number source, as t0.a_2.createSuppressor picks it: a kotlin.random.Random
 * whose bits come from the java.util.Random that impl() hands back.
 */
package suppressor;

import kotlin.random.Random;

public abstract class Suppressor extends Random {

    public abstract java.util.Random impl();

    @Override
    public int nextBits(int bitCount) {
        return bitCount == 0 ? 0 : impl().nextInt() >>> (32 - bitCount);
    }
}
