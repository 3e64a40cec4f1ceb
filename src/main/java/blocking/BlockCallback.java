package blocking;

/** Answer of blocking.BlockApi.checkNumber: whether the number is blocked. */
public interface BlockCallback {
    void onBlockCheck(boolean blocked);
}
