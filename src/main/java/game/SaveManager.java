/*
 * Keeps game progress as a single record in an RMS record store. saveGame serializes the score,
 * map state, region flags, bag and equipment slots and player stats into a byte array and writes
 * it as record 1, and loadGame reads the same fields back in the same order. Each operation
 * reopens the store at its start and closes it at its end, and a failed save deletes the whole
 * store. The record carries no tags or lengths, so the field order in the two methods must match
 * exactly.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveManager {

    /**
     * Set by loadGame: true once record 1 was fetched, false when the store is empty or fetching
     * threw; false before any load.
     */
    private boolean loaded;

    RecordStore store;

    private String storeName = "dataGame22";

    public SaveManager() {
        openStore();
    }

    private void openStore() {
        try {
            // createIfNecessary is true, so a missing store is created; if opening throws, the
            // exception is swallowed and store keeps its previous value, which is null before the
            // first success.
            store = RecordStore.openRecordStore(storeName, true);
        } catch (Exception e) {
        }
    }

    public final void saveGame(GameScreen screenManager) {
        String mess = "";
        openStore();

        try {
            // 18 is only the initial capacity; the stream grows as the fields are written.
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream(18);
            DataOutputStream out = new DataOutputStream(byteOut);

            byteOut.reset();

            out.writeInt(screenManager.getScore());
            System.out.println("Vi tri nhan vat trong map luu : " + screenManager.mapNumber);
            out.writeInt(screenManager.mapNumber);
            out.writeBoolean(screenManager.inGame);
            out.writeInt(screenManager.mapElement);
            out.writeInt(screenManager.playerElement);

            out.writeBoolean(screenManager.kimWon);
            out.writeBoolean(screenManager.mocWon);
            out.writeBoolean(screenManager.thuyWon);
            out.writeBoolean(screenManager.hoaWon);
            out.writeBoolean(screenManager.thoWon);

            // Slot arrays are written without a length prefix. readBag and readEquip must
            // consume exactly as many ints as these arrays hold.
            for (int i = 0; i < screenManager.shopScreen.getBag().length; i++) {
                out.writeInt(screenManager.shopScreen.getBag()[i]);
            }

            for (int i = 0; i < screenManager.shopScreen.getEquip().length; i++) {
                out.writeInt(screenManager.shopScreen.getEquip()[i]);
            }

            Player2 player = screenManager.player;

            out.writeInt(player.getLevel());
            out.writeBoolean(player.isSkillThreeReady());
            out.writeBoolean(player.isSkillTwoReady());
            out.writeBoolean(player.isSkillOneReady());
            out.writeInt(player.getFirstDropMap());
            out.writeInt(player.getSecondDropMap());

            out.writeInt(player.energy);
            out.writeInt(player.healthThuy);
            out.writeInt(player.healthHoa);
            out.writeInt(player.healthMoc);
            out.writeInt(player.healthTho);
            out.writeInt(player.healthKim);
            out.writeInt(player.energyPotions);
            out.writeInt(player.kimPotions);
            out.writeInt(player.mocPotions);
            out.writeInt(player.thuyPotions);
            out.writeInt(player.hoaPotions);
            out.writeInt(player.thoPotions);

            // toByteArray returns a copy, so resetting byteOut afterwards leaves buffer intact.
            byte[] buffer = byteOut.toByteArray();

            byteOut.reset();

            mess = "1";
            // An empty store gets its record through addRecord, which is id 1 in a freshly created
            // store; every later save overwrites record 1 in place with setRecord.
            if (store.getNumRecords() == 0) {
                store.addRecord(buffer, 0, buffer.length);
            } else {
                mess = "3'1 " + store.getNumRecords() + "/" + store.getSize() + "/" + store.getSizeAvailable();
                store.setRecord(1, buffer, 0, buffer.length);
            }
            // The store is closed before the streams, so each successful save leaves it closed and
            // the next call reopens it through openStore.
            closeStore();
            byteOut.close();
            out.close();
            System.gc();
            mess = "4";
        } catch (Exception e) {
            // Any failure while writing closes and deletes the whole store, so the next save starts
            // from an empty one.
            closeStore();
            deleteStore();
            mess += " ";
        }
    }

    /**
     * Close errors are printed and not rethrown, so callers carry on; a null store is skipped.
     */
    private void closeStore() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reflects only the most recent loadGame call.
     */
    public final boolean isLoaded() {
        return loaded;
    }

    public final void deleteStore() {
        // listRecordStores returns null when this suite has no stores, so the delete is tried only
        // when at least one exists; deleting a store that is still open throws, and that error is
        // ignored.
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore(storeName);
            } catch (Exception rec) {
            }
        }
    }

    /**
     * Closes and deletes the whole store (an open store cannot be deleted), so the next save is
     * record 1 again: record ids are never reused. Errors are ignored.
     */
    public final void clearSave() {
        try {
            openStore();
            closeStore();
            deleteStore();
        } catch (Exception e) {
        }
    }

    /**
     * Returns with loaded false when the store has no records; if fetching record 1 throws, loaded
     * is also false and nothing is read. A parse failure partway through keeps the fields already
     * applied, leaves the rest unchanged, and the store is still closed afterwards.
     */
    public final void loadGame(GameScreen screenManager) {
        try {
            openStore();
            boolean recordRead = true;
            byte[] data = null;
            try {
                if (store.getNumRecords() == 0) {
                    loaded = false;
                    closeStore();
                    return;
                }
                loaded = true;
                data = store.getRecord(1);
            } catch (Exception rms) {
                recordRead = false;
                loaded = recordRead;
            }
            if (recordRead) {
                try {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));

                    screenManager.setScore(in.readInt());
                    int mapNumber = in.readInt();

                    System.out.println("Vi tri nhan vat trong map : " + mapNumber);
                    screenManager.mapNumber = mapNumber;
                    screenManager.inGame = in.readBoolean();
                    screenManager.mapElement = in.readInt();

                    screenManager.playerElement = in.readInt();

                    screenManager.kimWon = in.readBoolean();
                    screenManager.mocWon = in.readBoolean();
                    screenManager.thuyWon = in.readBoolean();
                    screenManager.hoaWon = in.readBoolean();
                    screenManager.thoWon = in.readBoolean();

                    // Bag slots are read before equipment slots, matching the write order in
                    // saveGame.
                    screenManager.shopScreen.readBag(in);

                    screenManager.shopScreen.readEquip(in);

                    // The skill flags come back in the order three, two, one, the same order
                    // saveGame writes them.
                    screenManager.player.setLevel(in.readInt());
                    screenManager.player.setSkillThreeReady(in.readBoolean());
                    screenManager.player.setSkillTwoReady(in.readBoolean());
                    screenManager.player.setSkillOneReady(in.readBoolean());
                    screenManager.player.setFirstDropMap(in.readInt());
                    // This position holds the value written by getSecondDropMap in saveGame.
                    screenManager.player.setSecondDropMap(in.readInt());

                    Player2 player = screenManager.player;

                    player.energy = in.readInt();
                    player.healthThuy = in.readInt();
                    player.healthHoa = in.readInt();
                    player.healthMoc = in.readInt();
                    player.healthTho = in.readInt();
                    player.healthKim = in.readInt();
                    player.energyPotions = in.readInt();
                    player.kimPotions = in.readInt();
                    player.mocPotions = in.readInt();
                    player.thuyPotions = in.readInt();
                    player.hoaPotions = in.readInt();
                    player.thoPotions = in.readInt();

                    System.gc();
                    in.close();
                } catch (Exception e) {
                }
            }
            closeStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
