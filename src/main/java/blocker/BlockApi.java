package blocker;

/** The Block API under the name this package's callers use: see block.BlockApi. */
public class BlockApi extends block.BlockApi {
}
