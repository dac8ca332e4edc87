package com.cydalin.evletro.command;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Contacts and contact groups (ns "contact", "contactgroup"): ContactHandler over the contacts
 * store (Store), ContactGroupHandler over ContactGroupManager, on the contacts stand-in provider.
 */
@RunWith(AppTestRunner.class)
public class ContactHandlerTest {

    private PcLink pc;
    private ContentResolver cr;

    @Before
    public void setUp() {
        pc = new PcLink();
        cr = pc.app.getContentResolver();
        addContact("Ann Lee", "555-0101");
        addContact("Bob Kay", "555-0202");
    }

    @After
    public void tearDown() {
        pc.close();
    }

    private long addContact(String name, String number) {
        Uri raw = cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        long id = ContentUris.parseId(raw);
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name.split(" ")[0]);
        v.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, name.split(" ")[1]);
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
        v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        v.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
        return id;
    }

    /** The job: list, add one, list again; update one, remove one; the count follows. */
    @Test
    public void listAddUpdateRemove() {
        String list = pc.send("get contact").get(0);
        assertTrue(list, list.contains(">555-0101<") && list.contains(">555-0202<") && list.contains("<name>Ann Lee</name>"));
        assertTrue(pc.send("get contact action=length").get(0).contains("<length>2</length>"));

        List<String> r = pc.send("set contact action=add -- <contact><familyname>Cy</familyname><givenname>Dee</givenname>"
                + "<number><item name=\"2\" primary=\"1\">555-0303</item></number></contact>");
        assertTrue(r.toString(), r.get(0).contains("type=\"response\"") && r.get(0).contains("<contact id=\"3\""));
        list = pc.send("get contact").get(0);
        assertTrue(list, list.contains(">555-0303<") && list.contains("<familyname>Cy</familyname>"));

        r = pc.send("set contact action=update -- <contact id=\"1\"><nameid>1</nameid><familyname>Lee</familyname>"
                + "<givenname>Ann</givenname><name>Ann Lee-Park</name><number><item id=\"2\" name=\"2\">555-0199</item></number></contact>");
        assertTrue(r.toString(), r.get(0).contains("type=\"response\""));
        pc.send("set contact action=remove -- <contact id=\"2\"/>");

        list = pc.send("get contact").get(0);
        assertTrue(list, list.contains(">555-0199<") && list.contains("Ann Lee-Park"));
        assertFalse(list, list.contains("555-0202") || list.contains(">555-0101<"));
        assertTrue(pc.send("get contact action=length").get(0).contains("<length>2</length>"));

        // the phone's accounts, which contacts belong to
        org.robolectric.shadows.ShadowAccountManager accounts = org.robolectric.Shadows.shadowOf(android.accounts.AccountManager.get(pc.app));
        accounts.addAccount(new android.accounts.Account("me@example.com", "com.google"));
        accounts.addAccount(new android.accounts.Account("work@example.com", "com.example"));
        String acc = pc.send("get account").get(0);
        assertTrue(acc, acc.contains("<name>me@example.com</name><type>com.google</type>") && acc.contains("<name>work@example.com</name>"));
    }

    /** Contact groups: list, add, rename, remove. */
    @Test
    public void groups() {
        ContentValues v = new ContentValues();
        // groups without an account are left out of the list, as on the phone
        v.put(ContactsContract.Groups.ACCOUNT_NAME, "me@example.com");
        v.put(ContactsContract.Groups.ACCOUNT_TYPE, "com.google");
        v.put(ContactsContract.Groups.TITLE, "Family");
        cr.insert(ContactsContract.Groups.CONTENT_URI, v);
        v.put(ContactsContract.Groups.TITLE, "Work");
        cr.insert(ContactsContract.Groups.CONTENT_URI, v);
        String list = pc.send("get contactgroup").get(0);
        assertTrue(list, list.contains("<name>Family</name>") && list.contains("<name>Work</name>"));

        String r = pc.send("set contactgroup action=add -- <contactgroup><name>Club</name><accountname>me@example.com</accountname><accounttype>com.google</accounttype></contactgroup>").get(0);
        assertTrue(r, r.contains("<contactgroup id=\"3\""));
        pc.send("set contactgroup action=update -- <contactgroup id=\"2\"><name>Office</name></contactgroup>");
        pc.send("set contactgroup action=remove -- <contactgroup id=\"1\"/>");
        list = pc.send("get contactgroup").get(0);
        assertTrue(list, list.contains("<name>Club</name>") && list.contains("<name>Office</name>"));
        assertFalse(list, list.contains("Family") || list.contains("Work"));
    }

    /** The contacts list asked for in pages comes as several replies to one id. */
    @Test
    public void contactsInPages() {
        addContact("Cal Moe", "555-0303");
        List<String> r = pc.send("get contact param=2");
        assertEquals(r.toString(), 2, r.size());
        assertEquals(2, PcLink.count(r.get(0), "<contact "));
        assertEquals(1, PcLink.count(r.get(1), "<contact "));
    }
}
