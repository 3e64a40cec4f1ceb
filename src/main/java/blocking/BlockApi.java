package blocking;

/** The Block API under the name the phone-state service uses: see block.BlockApi. */
public class BlockApi extends block.BlockApi {

    public static void checkNumber(String number, final BlockCallback callback) {
        checkBlocked(number, new block.BlockCallback() {
            @Override
            public void onResult(boolean blocked) {
                callback.onBlockCheck(blocked);
            }
        });
    }
}
