package blocker;

/** The Block API check callback under the name this package's callers use. */
public interface BlockCallback extends block.BlockCallback {
}
