/*
 * Writes contacts into the Android contacts provider and reads them back out. addContact inserts
 * an empty raw contact, then adds one Data row for each non-empty field of a ContactEntity and
 * links each row through the new raw contact id. getContactInfo walks all Data rows in raw contact
 * id order and groups adjacent rows into one JSONObject for each raw contact, under keys contact0,
 * contact1 and so on. It returns the whole object as a JSON string. Without contacts permission
 * the provider throws: addContact then returns false, while getContactInfo passes the exception
 * on.
 */
package com.example.risenstapp.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtil {
    /**
     * Plain holder for the fields addContact writes. Each phone list may hold several numbers, and
     * each number is saved as its own phone row.
     */
    public static class ContactEntity{
        /**
         * Saved as the given name of a structured-name row.
         */
        private String name;
        /**
         * Each non-empty entry becomes a phone row of type TYPE_MOBILE. A null list is skipped.
         */
        private List<String> mobile;
        /**
         * Saved as phone rows of type TYPE_HOME.
         */
        private List<String> homePhone;
        /**
         * Saved as phone rows of type TYPE_WORK.
         */
        private List<String> workPhone;
        /**
         * Saved as a single email row typed as work.
         */
        private String email;
        /**
         * Saved as an instant-messaging row with the QQ protocol.
         */
        private String qq;
        /**
         * Saved as a note row.
         */
        private String describe;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getMobile() {
            return mobile;
        }

        public void setMobile(List<String> mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public List<String> getWorkPhone() {
            return workPhone;
        }

        public void setWorkPhone(List<String> workPhone) {
            this.workPhone = workPhone;
        }

        public List<String> getHomePhone() {
            return homePhone;
        }

        public void setHomePhone(List<String> homePhone) {
            this.homePhone = homePhone;
        }
    }

    /**
     * Returns true when every insert completed and false on any exception. The inserts are
     * separate provider calls, so rows written before a failure stay in the provider.
     */
    public static boolean addContact(Context context, ContactEntity contactEntity){
        try {
            // One ContentValues instance is reused for every row and cleared first each time, so
            // no column from a previous row leaks into the next.
            ContentValues values = new ContentValues();
            // Inserting the still-empty values creates a raw contact with default columns, and its
            // URI carries the new id.
            Uri rawContactUri = context.getContentResolver().insert(
                    RawContacts.CONTENT_URI, values);
            // parseId reads the trailing numeric segment of the URI. If the insert returned null,
            // this throws and the method returns false. Each Data row below carries this id in
            // RAW_CONTACT_ID, which attaches the row to the new contact.
            long rawContactId = ContentUris.parseId(rawContactUri);

            String name = contactEntity.getName();
            // Empty or null fields are skipped, so no blank row is written. A contact whose fields
            // are all empty is still inserted as a bare raw contact.
            if (!TextUtils.isEmpty(name)) {
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE,
                        StructuredName.CONTENT_ITEM_TYPE);
                // The whole name goes into GIVEN_NAME, and no family name is split out.
                values.put(StructuredName.GIVEN_NAME, name);
                context.getContentResolver()
                        .insert(Data.CONTENT_URI, values);
            }

            if(contactEntity.getMobile() != null) {
                for (String mobileStr : contactEntity.getMobile()) {
                    if (!TextUtils.isEmpty(mobileStr)) {
                        values.clear();
                        values.put(Data.RAW_CONTACT_ID, rawContactId);
                        values.put(Data.MIMETYPE,
                                Phone.CONTENT_ITEM_TYPE);
                        values.put(Phone.NUMBER, mobileStr);
                        // Mobile, work and home rows share the phone mimetype, and only Phone.TYPE
                        // tells them apart. getContactInfo reads them back as mobile, jobNum and
                        // homeNum.
                        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                        context.getContentResolver().insert(
                                Data.CONTENT_URI, values);
                    }
                }
            }

            if(contactEntity.getWorkPhone() != null) {
                for (String workPhone : contactEntity.getWorkPhone()) {
                    if (!TextUtils.isEmpty(workPhone)) {
                        values.clear();
                        values.put(Data.RAW_CONTACT_ID, rawContactId);
                        values.put(Data.MIMETYPE,
                                Phone.CONTENT_ITEM_TYPE);
                        values.put(Phone.NUMBER, workPhone);
                        values.put(Phone.TYPE, Phone.TYPE_WORK);
                        context.getContentResolver().insert(
                                Data.CONTENT_URI, values);
                    }
                }
            }

            if(contactEntity.getHomePhone() != null) {
                for (String homePhone: contactEntity.getHomePhone()) {
                    if (!TextUtils.isEmpty(homePhone)) {
                        values.clear();
                        values.put(Data.RAW_CONTACT_ID, rawContactId);
                        values.put(Data.MIMETYPE,
                                Phone.CONTENT_ITEM_TYPE);
                        values.put(Phone.NUMBER, homePhone);
                        values.put(Phone.TYPE, Phone.TYPE_HOME);
                        context.getContentResolver().insert(
                                Data.CONTENT_URI, values);
                    }
                }
            }

            String email = contactEntity.getEmail();
            if (!TextUtils.isEmpty(email)) {
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE,
                        Email.CONTENT_ITEM_TYPE);
                values.put(Email.DATA, email);
                // The email type is fixed to work, whatever the address.
                values.put(Email.TYPE, Email.TYPE_WORK);
                context.getContentResolver().insert(
                        Data.CONTENT_URI, values);
            }

            String qq = contactEntity.getQq();
            if (!TextUtils.isEmpty(qq)) {
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE,
                        Im.CONTENT_ITEM_TYPE);
                values.put(Im.DATA, qq);
                // getContactInfo reads rows with PROTOCOL_QQ back under instantsMsg.
                values.put(Im.PROTOCOL, Im.PROTOCOL_QQ);
                context.getContentResolver().insert(Data.CONTENT_URI,
                        values);
            }

            String describe = contactEntity.getDescribe();
            if (!TextUtils.isEmpty(describe)) {
                values.clear();
                values.put(Data.RAW_CONTACT_ID,
                        rawContactId);
                values.put(Data.MIMETYPE,
                        Note.CONTENT_ITEM_TYPE);
                // getContactInfo reads note rows back under remark.
                values.put(Note.NOTE, describe);
                context.getContentResolver().insert(Data.CONTENT_URI,
                        values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * An instance method, unlike addContact, so callers need a ContactUtil object. It returns text
     * such as {"contact0":{...},"contact1":{...}}, or {} when there are no Data rows.
     */
    public String  getContactInfo( Context context ) throws JSONException{
        JSONObject contactObj = null;
        List contactIdList=new ArrayList();
        JSONObject contactObject = new JSONObject();
        // The query covers all Data rows, and the null projection fetches every column. Sorting by
        // RAW_CONTACT_ID keeps each raw contact's rows adjacent, which the change-of-id grouping
        // below relies on.
        Cursor cursor=context.getContentResolver().query(Data.CONTENT_URI, null,
                null, null, ContactsContract.Data.RAW_CONTACT_ID);
        // Holds the previous row's raw contact id. -1 matches no provider id, so the first row
        // always opens a new contact object.
        int i=-1;
        // 联系人序号，用于生成 "contact" + 序号 的键
        int contactIndex = 0;
        String mimeType="";
        while (cursor.moveToNext()) {
            int contactId=cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            // A new id starts a fresh object, and contact numbers follow row order, not the ids.
            // Example: rows with ids 3, 3, 7 give contact0 for id 3 and contact1 for id 7.
            if(i != contactId) {
                contactObj = new JSONObject();
                // The object is stored before it is filled. Later puts change this same instance,
                // which is already inside contactObject.
                contactObject.put("contact" + contactIndex, contactObj);
                contactIndex++;
            }
            i=contactId;

            // Each row carries one kind of detail, named by its MIMETYPE, and the blocks below act
            // on at most one kind per row.
            mimeType=cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));  //根据mdata memeType类型区分
            // By the StructuredName columns, firstName takes the family name (DATA3) and lastname
            // the given name (DATA2), and the phonetic keys follow the same order. Putting a null
            // value removes the key, so absent name parts are left out.
            if(StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)){
                String name = cursor.getString(cursor.getColumnIndex(Data.DATA1));
                contactObj.put( "prefix", cursor.getString(cursor.getColumnIndex(Data.DATA4)) );
                contactObj.put( "firstName", cursor.getString(cursor.getColumnIndex(Data.DATA3)) );
                contactObj.put( "middleName", cursor.getString(cursor.getColumnIndex(Data.DATA5)) );
                contactObj.put( "lastname", cursor.getString(cursor.getColumnIndex(Data.DATA2)) );
                contactObj.put( "suffix", cursor.getString(cursor.getColumnIndex(Data.DATA6)) );
                contactObj.put( "phoneticFirstName", cursor.getString(cursor.getColumnIndex(Data.DATA9)) );
                contactObj.put( "phoneticMiddleName", cursor.getString(cursor.getColumnIndex(Data.DATA8)) );
                contactObj.put( "phoneticLastName", cursor.getString(cursor.getColumnIndex(Data.DATA7)) );
            }
            // The phone kind is in DATA2 and the number in DATA1. Kinds not listed, such as custom
            // or other, get no typed key. A second number of the same kind replaces the first,
            // since put overwrites an existing key.
            if(Phone.CONTENT_ITEM_TYPE.equals(mimeType)){
                int phoneType = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
                if(phoneType == Phone.TYPE_MOBILE) {
                    contactObj.put("mobile", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_HOME) {
                    contactObj.put("homeNum", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_WORK) {
                    contactObj.put("jobNum", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_FAX_WORK) {
                    contactObj.put("workFax", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_FAX_HOME) {
                    contactObj.put("homeFax", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_PAGER) {
                    contactObj.put("pager", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_CALLBACK) {
                    contactObj.put("quickNum", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_COMPANY_MAIN) {
                    contactObj.put("jobTel", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_CAR) {
                    contactObj.put("carNum", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_ISDN) {
                    contactObj.put("isdn", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_MAIN) {
                    contactObj.put("tel", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_RADIO) {
                    contactObj.put("wirelessDev", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }

                if(phoneType == Phone.TYPE_TELEX) {
                    contactObj.put("telegram", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_TTY_TDD) {
                    contactObj.put("tty_tdd", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_WORK_MOBILE) {
                    contactObj.put("jobMobile", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_WORK_PAGER) {
                    contactObj.put("jobPager", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_ASSISTANT) {
                    contactObj.put("assistantNum", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
                if(phoneType == Phone.TYPE_MMS) {
                    contactObj.put("mms", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }

                // Every phone row of any kind also writes its number here, so mobileEmail ends as
                // the last phone row read for the contact.
                contactObj.put("mobileEmail", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
            }
            if(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // The event kind is DATA2 and the date text is DATA1. Only birthdays and
                // anniversaries are kept.
                int eventType = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
                if(eventType == Event.TYPE_BIRTHDAY){
                    contactObj.put( "birthday", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
                }
                if(eventType == Event.TYPE_ANNIVERSARY) {
                    contactObj.put("anniversary", cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                }
            }

            if(Im.CONTENT_ITEM_TYPE.equals(mimeType)){
                // DATA5 is the IM protocol. AIM and MSN both go to workMsg and QQ to instantsMsg,
                // and other protocols are dropped.
                int imType =  cursor.getInt(cursor.getColumnIndex(Data.DATA5));
                if(imType ==  Im.PROTOCOL_AIM ){
                    contactObj.put( "workMsg", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
                }else if(Im.PROTOCOL_MSN == imType){
                    contactObj.put( "workMsg", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );

                }
                if(Im.PROTOCOL_QQ== imType){
                    contactObj.put( "instantsMsg", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
                }
            }

            // Note and nickname text is DATA1. As with the other kinds, a later row of the same
            // kind replaces the earlier value.
            if(Note.CONTENT_ITEM_TYPE.equals(mimeType) ) {

                contactObj.put( "remark", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
            }
            if(Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {

                contactObj.put( "nickName", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
            }
            if(Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // Organizations of TYPE_CUSTOM, TYPE_WORK and TYPE_OTHER are read. DATA1 is the
                // company, DATA4 the title and DATA5 the department.
                int companyType = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
                if(companyType == Organization.TYPE_CUSTOM || companyType == Organization.TYPE_WORK
                        || companyType == Organization.TYPE_OTHER) {
                    contactObj.put( "company", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
                    contactObj.put( "jobTitle", cursor.getString(cursor.getColumnIndex(Data.DATA4)) );
                    contactObj.put( "department", cursor.getString(cursor.getColumnIndex(Data.DATA5)) );
                }
            }


            // Custom and home sites share the home key, so whichever of those rows comes last
            // wins.
            if(Website.CONTENT_ITEM_TYPE.equals(mimeType)){
                int siteType = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
                if(siteType  == Website.TYPE_CUSTOM) {
                    contactObj.put( "home", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
                }else if(siteType  == Website.TYPE_HOME) {
                    contactObj.put( "home", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
                }

                if(siteType  == Website.TYPE_HOMEPAGE) {
                    contactObj.put( "homePage", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
                }
                if(siteType  == Website.TYPE_WORK) {
                    contactObj.put( "workPage", cursor.getString(cursor.getColumnIndex(Data.DATA1)) );
                }
            }
            if(StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // Address parts follow the StructuredPostal columns: DATA4 street, DATA5 PO box,
                // DATA6 neighbourhood, DATA7 city, DATA8 region, DATA9 postcode, DATA10 country.
                // Work addresses use unprefixed keys and home and other addresses use home and
                // other prefixes. Custom addresses are ignored.
                int addrType = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
                if(addrType == StructuredPostal.TYPE_WORK) {
                    contactObj.put( "street", cursor.getString(cursor.getColumnIndex(Data.DATA4)) );
                    contactObj.put( "ciry", cursor.getString(cursor.getColumnIndex(Data.DATA7)) );
                    contactObj.put( "box", cursor.getString(cursor.getColumnIndex(Data.DATA5)) );
                    contactObj.put( "area", cursor.getString(cursor.getColumnIndex(Data.DATA6)) );
                    contactObj.put( "state", cursor.getString(cursor.getColumnIndex(Data.DATA8)) );
                    contactObj.put( "zip", cursor.getString(cursor.getColumnIndex(Data.DATA9)) );
                    contactObj.put( "country", cursor.getString(cursor.getColumnIndex(Data.DATA10)) );
                }
                if(addrType == StructuredPostal.TYPE_HOME) {
                    contactObj.put( "homeStreet", cursor.getString(cursor.getColumnIndex(Data.DATA4)) );
                    contactObj.put( "homeCity", cursor.getString(cursor.getColumnIndex(Data.DATA7)) );
                    contactObj.put( "homeBox", cursor.getString(cursor.getColumnIndex(Data.DATA5)) );
                    contactObj.put( "homeArea", cursor.getString(cursor.getColumnIndex(Data.DATA6)) );
                    contactObj.put( "homeState", cursor.getString(cursor.getColumnIndex(Data.DATA8)) );
                    contactObj.put( "homeZip", cursor.getString(cursor.getColumnIndex(Data.DATA9)) );
                    contactObj.put( "homeCountry", cursor.getString(cursor.getColumnIndex(Data.DATA10)) );
                }
                if(addrType == StructuredPostal.TYPE_OTHER){
                    contactObj.put( "otherStreet", cursor.getString(cursor.getColumnIndex(Data.DATA4)) );
                    contactObj.put( "otherCity", cursor.getString(cursor.getColumnIndex(Data.DATA7)) );
                    contactObj.put( "otherBox", cursor.getString(cursor.getColumnIndex(Data.DATA5)) );
                    contactObj.put( "otherArea", cursor.getString(cursor.getColumnIndex(Data.DATA6)) );
                    contactObj.put( "otherState", cursor.getString(cursor.getColumnIndex(Data.DATA8)) );
                    contactObj.put( "otherZip", cursor.getString(cursor.getColumnIndex(Data.DATA9)) );
                    contactObj.put( "otherCountry", cursor.getString(cursor.getColumnIndex(Data.DATA10)) );
                }
            }
        }
        cursor.close();

        // The full JSON is also written to logcat under the tag contactData.
        Log.i("contactData", contactObject.toString());
        return contactObject.toString();

    }

}
