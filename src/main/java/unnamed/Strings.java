/*
 * Loads a packed resource on the first call to getEntry or getWord and splits it into eight
 * integers and up to 50 comma-separated strings. The resource is read as two equal halves, and
 * each half goes through its own fixed byte pass. The tables are filled only if both halves come
 * out identical; otherwise ints stay 0 and strings stay null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class Strings
{
    private static Strings dummy;
    private static int int_database[] = new int[8];
    private static String string_database[] = new String[50];
    private static InputStream in;
    //Load du lieu
    private static void load() throws IOException
    {
        int i, j;
        boolean result = true;

        dummy = new Strings();
        //Mo file du lieu
        in = dummy.getClass().getResourceAsStream("/pipogame/sms/data");

        //Cap phat bo du lieu
        byte dbase1[] = new byte[in.available() / 2];
        // Both sizes are taken before any read, so the halves are the same length and an odd final
        // byte is left unread.
        byte dbase2[] = new byte[in.available() / 2];

        //Doc du lieu
        in.read(dbase1);
        in.read(dbase2);

        System.out.println("in :" + in.available());

        // Bytes at multiples of 3 are lowered by 20, then bytes at even indices are inverted.
        for(i = 0; i < dbase1.length; i += 3)
            dbase1[i] -= 20;

        for(i = 0; i < dbase1.length; i += 2)
            dbase1[i] = (byte) ~dbase1[i];

        // Bytes at multiples of 5 are lowered by 9, then every byte is inverted.
        for(i = 0; i < dbase2.length; i += 5)
            dbase2[i] -= 9;

        for(i = 0; i < dbase2.length; i++)
            dbase2[i] = (byte) ~dbase2[i];

        for(i = 0; i < dbase1.length; i++)
            if (dbase1[i] != dbase2[i])
            {
                result = false;
                break;
            }

        if (result)
        {
            System.out.println("Du lieu nguyen ven..");
            //Tach phan dau thanh so
            byte dbase3[] = new byte[4];
            for (j = 0; j < 8; j++)
            {
                // Each integer is built big-endian from 4 bytes, and 256 is added to negative
                // bytes to make them unsigned; for example, bytes 0, 0, 1, -1 give 511.
                System.arraycopy(dbase1, j << 2, dbase3, 0, 4);
                for (i = 0; i < 4; i++)
                    if (dbase3[i] < 0)
                        int_database[j] = (int_database[j] << 8) + (256 + dbase3[i]);
                    else
                        int_database[j] = (int_database[j] << 8) + dbase3[i];
            }

            //Tach phan duoi thanh chuoi
            String string = new String(dbase1, 32, dbase1.length - 32);
            // The bytes after the first 32 are split at each comma, so "a,,b" gives "a", "", "b",
            // with the last piece stored after the loop.
            String tmp = "";
            j = 0;
            for (i = 0; i < string.length(); i++)
                if (string.charAt(i) == ',')
                {
                    string_database[j] = tmp;
                    j++;
                    tmp = "";
                }
                else
                    tmp += string.charAt(i);
            
            string_database[j] = tmp;

        }
        else
            System.out.println("Du lieu da bi tan cong..");

    }

    /*
     * Lay chuoi
     */
    public static String getEntry(int id) throws IOException
    {
        // Because in is set during load, load runs at most once, even after a failed check.
        if (in == null)
            load();
        return string_database[id];
    }

    /*
     * Lay so nguyen
     */
    public static int getWord(int id) throws IOException
    {
        if (in == null)
            load();
        return int_database[id];
    }
}
