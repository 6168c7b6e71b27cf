/*
 * Groups the app's fixed codes as nested enums, most carrying an int or string value read through
 * toInt, getInt or an overridden toString instead of ordinal() or name(). Globals passes
 * BindTriggersEnum values to its observers to say which shared value changed. The other enums only
 * hold codes, and the same number can mean different things in different enums.
 */
package org.ralvara.megakheir.business.globals;

public class Constants {

    /**
     * Codes run 0 to 14 in declaration order, so toInt currently equals ordinal(); inserting a
     * constant mid-list would shift ordinals but not these stored codes.
     */
    public enum FragmentTypeEnum {

        Charites(0),
        News(1),
        Achievements(2),
        MyFavourite(3),
        MySubscriptions(4),
        MyPayment(5),
        MyKheir(6),
        Settings(7),
        Feedback(8),
        AboutApp(9),
        OrganizationDetails(10),
        FacebookLogin(11),
        Offer(12),
        Header(13),
        Organization(14);



        private int value;

        private FragmentTypeEnum(int value) {
            this.value = value;
        }

        public int toInt(){ return value; };
    }

    /**
     * Shake sits beside the two languages with code 2; Globals keeps the active language as a
     * string such as "en" or "ar", not as this enum.
     */
    public enum LanguageTypeEnum {

        English(0),
        Arabic(1),
        Shake(2);

        private int value;

        private LanguageTypeEnum(int value) {
            this.value = value;
        }

        public int toInt(){ return value; };
    }

    /**
     * Globals passes these to notifyObservers: on a language change, on replacement of the NGO
     * list (API_CALL_END), and on news and achievement counter changes.
     */
    public enum BindTriggersEnum{
        LANGUAGE_CHANGED,
        API_CALL_END,
        NEWS_COUNTER_CHANGED,
        ACHIEVEMENT_COUNTER_CHANGED
    }

    public enum ValidationTypeEnum{
        USER_NAME,
        MOBILE_NUMBER,
        EMAIL,
        FEEDBACK
    }

    public  enum AnimationTypeEnum{
        RIGHT_TO_LIFT,
        LEFT_TO_RIGHT
    }

    /**
     * toString returns the code, so "" + Weekly gives "1", while valueOf still needs the name
     * "Weekly"; valueOf(Weekly.toString()) would throw IllegalArgumentException.
     */
    public enum SubscriptionTypeEnum {

        Weekly("1"),
        Monthly("2");

        private String value;

        private SubscriptionTypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString(){ return value; }

    }

    /**
     * Codes start at 1, one above ordinal(), so the two cannot be swapped.
     */
    public enum  DonateProcessTypeEnum{
        Donation(1),
        Subscription(2);

        private int value;

        private DonateProcessTypeEnum(int value) {
            this.value = value;
        }

        public int toInt(){ return value; };
    }

    /**
     * As with SubscriptionTypeEnum, toString yields the code ("0" or "1") instead of the constant
     * name.
     */
    public enum HeaderButtonTypeEnum {

        Menu("0"),
        Back("1");

        private String value;

        private HeaderButtonTypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString(){ return value;}
    }

    public enum MotionTypeEnum {

        SCROLL(1),
        CLICK_DOWN(2),
        CLICK_UP(3);

        private int value;

        private MotionTypeEnum(int value) {
            this.value = value;
        }

        public int toInt(){ return value; };
    }

    /**
     * Unlike the other coded enums, the code is read with getInt and held in a final field.
     */
    public enum UserStatusEnum {

        LOGINED_IN_User(0),
        LOGINED_OUT_USER(1);

        private final int value;

         UserStatusEnum(int value) {
            this.value = value;
        }

        public int getInt(){ return value; };
    }

     /**
      * toString gives a camelCase string rather than the constant name, e.g. SENT_TOKEN_TO_SERVER
      * prints as "sentTokenToServer".
      */
     public enum GCMStatusEnum {

         SENT_TOKEN_TO_SERVER("sentTokenToServer"),
         REGISTRATION_COMPLETE("registrationComplete");

        private String value;

         GCMStatusEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString(){ return value;}

    }

    public enum GCMTypeEnum {

        Adminstration(0),
        Donation(1);

        private int value;

        private GCMTypeEnum(int value) {
            this.value = value;
        }

        public int toInt(){ return value; };
    }

    /**
     * Codes are 1 to 17 without gaps, so each equals ordinal() plus one.
     */
    public enum MessageStatusEnum{

        NewMessage(1),
        SMSCreated(2),
        CompletedDonation(3),
        CanceledDonation(4),
        NotCompletedDonation(5),
        CallAPISuccessfullyWithCompletedDonation(6),
        CallAPISuccessfullyWithNotCompletedDonation(7),
        CallAPIFailedWithCompletedDonation(8),
        CallAPIFailedWithCanceledDonation(9),
        CallAPIFailedWithNotCompletedDonation(10),
        CallAPISuccessfully(11),
        CallAPIFailed(12),
        CompletedDonationStartCallingAPI(13),
        NotCompletedDonationStartCallingAPI(14),
        CanceledDonationStartCallingAPI(15),
        Notified(16),
        Seen(17);

        private int value;

        private MessageStatusEnum(int value) {
            this.value = value;
        }

        public int toInt(){ return value; };
    }

    /**
     * Codes 1 to 8, again ordinal() plus one.
     */
    public enum SMSStatusEnum{

        NewMessage(1),
        Sent(2),
        Stoped(3),
        Canceled(4),
        Delivered(5),
        NotDelivered(6),
        SendingNewMessage(7),
        SendingStopedMessage(8);

        private int value;

        private SMSStatusEnum(int value) {
            this.value = value;
        }

        public int toInt(){ return value; };
    }


    /**
     * Has no explicit code; only name() and ordinal() identify its values.
     */
    public enum DonationStateEnum{

        Completed,
        Canceled,
        NotCompleted

    }

    /**
     * Codes overlap with but differ from SubscriptionTypeEnum: a weekly subscription is 2 here and
     * "1" there, while Donation is 1, as in DonateProcessTypeEnum.
     */
    public enum DonationTypesEnum{
        Donation(1),
        WeeklySubscription(2),
        MonthlySubscription(3);

        private int value;

        private DonationTypesEnum(int value) {
            this.value = value;
        }

        public int toInt(){
            return value;
        }
    }

    public enum OperationStatesEnum {

        OK,
        ERROR
    }

    /**
     * Codes 1 and 2, one above ordinal().
     */
    public enum VersionUpdateStateEnum {

        Optional(1),
        Mandatory(2);

        private int value;

        private VersionUpdateStateEnum(int value) {
            this.value = value;
        }

        public int toInt(){
            return value;
        }
    }

    public enum ConfigurationTypeEnum {

        ServiceConfiguration(1),
        VersionConfiguration(2);

        private int value;

        private ConfigurationTypeEnum(int value) {
            this.value = value;
        }

        public int toInt(){
            return value;
        }
    }

    /**
     * Codes 0 to 2 match ordinal(), with NotValid as 0.
     */
    public enum PromoCodeStateEnum {

        NotValid(0),
        Valid(1),
        Consumed(2);

        private int value;

        private PromoCodeStateEnum(int value) {
            this.value = value;
        }

        public int toInt(){
            return value;
        }
    }

}
