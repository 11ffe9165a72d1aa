package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Backs up every record store of this MIDlet suite into one file and writes them back. Either
 * action closes the application when it succeeds. Any exception is shown in an alert over the form
 * instead.
 */
public class RMSBackup extends MIDlet implements CommandListener
{
    private Display display;
    private Form form;
    private Command commandExit = new Command("Thoat", Command.BACK, 0);
    private Command commandAbout = new Command("About", Command.ITEM, 0);
    private Command commandBackup = new Command("Backup", Command.ITEM, 0);
    private Command commandRestore = new Command("Ghi \u0111e\u0300", Command.ITEM, 0);
    private TextField archive;
    
    public RMSBackup()
    {
        //Khoi tao cac thong so ban dau
        display = Display.getDisplay(this);
        form = new Form("RMSBackup");
        form.addCommand(commandExit);
        form.addCommand(commandAbout);
        form.addCommand(commandBackup);
        form.addCommand(commandRestore);
        form.setCommandListener(this);
        //Xac dinh duong dan file luu tru
        archive = new TextField("Archive:","/e:/"+getAppProperty("MIDlet-Name")+".zip",255,0);
        form.append(archive);
    }

    public void startApp()
    {
        //Hien thi form chinh
        display.setCurrent(form);
    }

    public void pauseApp(){}

    public void destroyApp(boolean unconditional){}

    /*
     * Thoat ung dung
     */
    private void quitApp()
    {
        destroyApp(false);
        notifyDestroyed();
    }

    /*
     * Xu ly su kien event
     */
    public void commandAction(Command command, Displayable displayable) 
    {
        if (command == commandExit)
            quitApp();
        else if (command == commandBackup)
            backup();
        else if (command == commandRestore)
            restore();
        else if (command == commandAbout)
        {
            Alert alert = new Alert("About");
            alert.setTimeout(Alert.FOREVER);
            alert.setString("appboard.example,tranminhkhoa");
            display.setCurrent(alert, form);
        }
    }

    /*
     * Sao luu du lieu
     */
    private void backup()
    {
        // File layout: the int marker 0x524D5300, then the int store count. For each store: its
        // UTF name, its next record ID n, and for each ID 1..n-1 the int ID and a char. A '+' is
        // followed by the int length and the bytes; a '-' has nothing after it. An existing file
        // is deleted first because create() fails on a file that already exists.
        try
        {
            //Ket noi toi file luu tru bang FileConnection
            FileConnection connection = (FileConnection)Connector.open("file://"+archive.getString(), Connector.READ_WRITE);
            //Xoa file neu ton tai
            if (connection.exists())
                connection.delete();
            //Tao file moi
            connection.create();
            //Mo file de ghi du lieu
            DataOutputStream stream = connection.openDataOutputStream();
            //Dong nhan
            stream.writeInt(0x524D5300);

            //Lay thong tin ve cac RecordStore trong ung dung
            String storeNames[] = RecordStore.listRecordStores();
            // listRecordStores() returns null when the suite owns no stores. Writing a count of 0
            // keeps the file readable by restore().
            if (storeNames != null)
            {
                //Luu so luong RecordStore
                stream.writeInt(storeNames.length);
                //Luu RecordStore
                for (int i = 0; i < storeNames.length; i++)
                {
                    //Mo RecordStore
                    RecordStore recordStore = RecordStore.openRecordStore(storeNames[i], false);
                    //Luu ten RecordStore
                    stream.writeUTF(recordStore.getName());
                    // Every ID from 1 to n-1 has been handed out at some point, so this range
                    // covers every live record and the deleted ones between them.
                    int id = recordStore.getNextRecordID();
                    //Luu ID tiep theo
                    stream.writeInt(id);
                    //Luu tung Record
                    for (int j = 1; j < id; j++)
                        try
                        {
                            // A deleted ID makes this throw, and the catch writes it as a '-'
                            // entry so the ID sequence has no gaps. Any other failure here is
                            // recorded the same way.
                            byte data[] = new byte[recordStore.getRecordSize(j)];
                            recordStore.getRecord(j, data, 0);
                            //Ghi ID
                            stream.writeInt(j);
                            //Trang thai the hien record ton tai
                            stream.writeChar('+');
                            //Kich thuoc
                            stream.writeInt(data.length);
                            //Luu record
                            stream.write(data);
                            //Giai phong
                            data = null;
                        }
                        catch(Exception ex)
                        {
                            //Ghi ID
                            stream.writeInt(j);
                            //Trang thai the hien record bi xoa
                            stream.writeChar('-');
                        }
                    //Dong RecordStore
                    recordStore.closeRecordStore();
                }
            }
            else
                //Khong ton tai RecordStore
                stream.writeInt(0);
            //Dong file
            stream.close();
            //Dong ket noi
            connection.close();
            //Thoat
            quitApp();
        }
        catch(Exception ex)
        {
            Alert alert = new Alert("Exception:");
            alert.setTimeout(Alert.FOREVER);
            alert.setString(ex.getMessage());
            display.setCurrent(alert,form);
        }
    }

    /*
     * Phuc hoi du lieu
     */
    private void restore()
    {
        // Each store is deleted and created again before it is filled, so addRecord hands out IDs
        // from 1 in order. One record is added per saved entry and deleted again for a '-' entry,
        // which puts every restored record back under its original ID. A file without the marker
        // is closed and the application quits without restoring anything.
        try
        {
            //Ket noi toi file phuc hoi
            FileConnection connection = (FileConnection)Connector.open("file://"+archive.getString(), Connector.READ);
            //Mo file de doc du lieu
            DataInputStream stream = connection.openDataInputStream();
            //Kiem tra ma nhan
            if (stream.readInt() == 0x524D5300)
            {
                //Lay so luong RecordStore trong file
                int storeCount = stream.readInt();
                //Lay RecordStore
                for (int i = 0; i < storeCount; i++)
                {
                    //Lay ten RecordStore
                    String name = stream.readUTF();
                    //Xoa RecordStore
                    try{RecordStore.deleteRecordStore(name);}catch(RecordStoreNotFoundException ex){}
                    //Mo RecordStore
                    RecordStore recordStore = RecordStore.openRecordStore(name, true);
                    //Doc so ID tiep theo
                    int id = stream.readInt();
                    // The saved ID is read and dropped; only the entry's position decides the new
                    // ID.
                    for (int j = 1; j < id; j++)
                    {
                        //Doc ID goc
                        stream.readInt();
                        //Doc trang thai record
                        char flag = stream.readChar();
                        //Tao moi record
                        int recordId = recordStore.addRecord(null, 0, 0);
                        // Only '+' entries carry a length and data, matching what backup() wrote.
                        if (flag == '+')
                        {
                            //Doc kich thuoc record
                            byte data[] = new byte[stream.readInt()];
                            //Doc noi dung record
                            stream.readFully(data);
                            //Ghi du lieu phuc hoi vao record
                            recordStore.setRecord(recordId, data, 0, data.length);
                        }
                        else    //'-'
                            recordStore.deleteRecord(recordId);
                    }
                    //Dong RecordStore
                    recordStore.closeRecordStore();
                }
            }
            //Dong file
            stream.close();
            //Dong ket noi
            connection.close();
            //Thoat
            quitApp();
        }
        catch(Exception ex)
        {
            Alert alert = new Alert("Exception:");
            alert.setTimeout(Alert.FOREVER);
            alert.setString(ex.getMessage());
            display.setCurrent(alert,form);
        }
    }
}
