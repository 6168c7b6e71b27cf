package org.ralvara.megakheir.sqlite.helper;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvara.megakheir.business.globals.Constants.MessageStatusEnum;
import org.ralvara.megakheir.business.globals.Constants.SMSStatusEnum;
import org.ralvara.megakheir.sqlite.model.AdministrationMessage;
import org.ralvara.megakheir.sqlite.model.DonationMessage;
import org.ralvara.megakheir.sqlite.model.SMSMessage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stores pushed messages as CustomGcmListenerService does and reads them back the way
 * NotificationsService does.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper objDatabaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void pushedAdministrationMessageIsReadBackAsNew() {
        AdministrationMessage objMessage = new AdministrationMessage();
        objMessage.setId(42);
        objMessage.setTitle("Ramadan");
        objMessage.setMessage("Thank you for giving");
        objMessage.setMessageStatusId(MessageStatusEnum.NewMessage.toInt());
        objMessage.setCreationDate("05-Mar-2021");
        objMessage.setCreatedBy(-1);
        objMessage.setModificationDate("05-Mar-2021");
        objMessage.setModifiedBy(-1);
        objMessage.setActive(1);
        assertEquals(1, objDatabaseHelper.addAdministrationMessage(objMessage));

        List<AdministrationMessage> newMessages = objDatabaseHelper.getAllNewAdministrationMessage();
        assertEquals(1, newMessages.size());
        assertEquals(42, newMessages.get(0).getId());
        assertEquals("Ramadan", newMessages.get(0).getTitle());
        assertEquals("Thank you for giving", newMessages.get(0).getMessage());

        // Marked as notified, it moves to the unseen list.
        newMessages.get(0).setMessageStatusId(MessageStatusEnum.Notified.toInt());
        objDatabaseHelper.updateAdministrationMessage(newMessages.get(0));
        assertEquals(0, objDatabaseHelper.getAllNewAdministrationMessage().size());
        assertEquals("Thank you for giving", objDatabaseHelper.getAllUnSeenAdministrationMessage().get(0).getMessage());
    }

    @Test
    public void donationMessageKeepsItsSMSRows() {
        DonationMessage objDonation = new DonationMessage();
        objDonation.setId(7);
        objDonation.setDonationTypeId(1);
        objDonation.setMessageStatusId(MessageStatusEnum.NewMessage.toInt());
        objDonation.setCauseKeyword("WATER");
        objDonation.setShortcode("9355");
        objDonation.setSmsCount(2);
        objDonation.setSentSMS(0);
        objDonation.setActive(1);
        assertEquals(1, objDatabaseHelper.addDonationMessage(objDonation));

        DonationMessage objStored = objDatabaseHelper.getAllDonationMessagesByType(MessageStatusEnum.NewMessage).get(0);
        assertEquals("WATER", objStored.getCauseKeyword());
        for (int i = 0; i < objStored.getSmsCount(); i++) {
            SMSMessage objSMS = new SMSMessage();
            objSMS.setMessage("Donate " + (i + 1) + ";WATER");
            objSMS.setShortcode(objStored.getShortcode());
            objSMS.setSmsCounter(objStored.getSmsCount());
            objSMS.setSmsStatusId(SMSStatusEnum.NewMessage.toInt());
            objSMS.setDonationMessageId(objStored.getId());
            objSMS.setActive(1);
            assertEquals(1, objDatabaseHelper.addSMSMessage(objSMS));
        }

        List<SMSMessage> smsRows = objDatabaseHelper.getAllSMSMessagesByDonationMessageId(7);
        assertEquals(2, smsRows.size());
        assertEquals("Donate 1;WATER", smsRows.get(0).getMessage());
        assertEquals("9355", smsRows.get(1).getShortcode());
        assertEquals(SMSStatusEnum.NewMessage.toInt(), (int) smsRows.get(1).getSmsStatusId());
        assertEquals(2, objDatabaseHelper.getAllNewSMSMessages().size());

        // A delivered SMS counts toward its donation.
        DonationMessage objDelivered = objDatabaseHelper.getDonationMessage(smsRows.get(0).getDonationMessageId());
        objDelivered.incrementSentSMS();
        objDatabaseHelper.updateDonationMessage(objDelivered);
        assertEquals(1, objDatabaseHelper.getDonationMessage(7).getSentSMS());
    }
}
