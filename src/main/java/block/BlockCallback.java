package block;

/** Answer of a Block API check: whether the number is on the block list. */
public interface BlockCallback {
    void onResult(boolean blocked);
}
