/*
 * Creates sample messages for the chat screens. Some builders use random ids and a random one of
 * two fixed users, while others take caller data and a DBManager id so the message can be stored.
 * getMessages assembles a dated history, mixing image and text messages over ten days.
 */
package com.welverel.chatkit.features.data;

import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.User;
import com.welverel.chatkit.features.db.DBManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class MessagesFixtures extends FixturesData {
    private MessagesFixtures() {
        throw new AssertionError();
    }

    public static Message getImageMessage() {
        // Random id and random sender, with a random image and no text.
        Message message = new Message(getRandomId(), getUser(), null);
        message.setImage(new Message.Image(getRandomImage()));
        return message;
    }

    public static Message getImageMessage(String url, String path, User user) {
        // Uses the database id format rather than a random fixture id, so the message can be saved
        // and later updated by msgId.
        Message message = new Message(DBManager.generateMsgId(), user, null);
        message.setImage(new Message.Image(url, path));
        return message;
    }

    public static Message getVoiceMessage() {
        Message message = new Message(getRandomId(), getUser(), null);
        // Duration is nextInt(200) + 30, so 30 to 229.
        message.setVoice(new Message.Voice("http://example.com", rnd.nextInt(200) + 30));
        return message;
    }

    public static Message getFileMessage(String url, String path, User user) {
        Message message = new Message(DBManager.generateMsgId(), user, null);
        message.setFile(new Message.File(url, path));
        return message;
    }

    public static Message getTextMessage() {
        return getTextMessage(getRandomMessage());
    }

    public static Message getTextMessage(String text) {
        return new Message(getRandomId(), getUser(), text);
    }

    public static ArrayList<Message> getMessages(Date startDate) {
        ArrayList<Message> messages = new ArrayList<>();
        // Ten day groups, each holding 1 to 5 messages.
        for (int i = 0; i < 10; i++) {
            /*
              Generate list messages for current date and the previous
             */

            int countPerDay = 1 + rnd.nextInt(5);

            for (int j = 0; j < countPerDay; j++) {
                Message message;
                // Images appear only in even groups at j = 0 and j = 3. For example, group 0 with
                // five messages has images at positions 0 and 3, and text elsewhere.
                if (i % 2 == 0 && j % 3 == 0) {
                    message = MessagesFixtures.getImageMessage();
                } else {
                    message = MessagesFixtures.getTextMessage();
                }
                Calendar calendar = Calendar.getInstance();
                // With no start date, each message is offset from the current time at the moment
                // it is built.
                if (startDate != null) {
                    calendar.setTime(startDate);
                }
                // Group i lies i squared plus 1 days back: group 0 is 1 day back, group 2 is 5
                // days back, group 9 is 82 days back.
                calendar.add(Calendar.DAY_OF_MONTH, -(i * i + 1));
                message.setCreatedAt(calendar.getTime());
                messages.add(message);
            }
        }
        return messages;
    }

    private static User getUser() {
        // Picks one of two fixed users, with ids "0" and "1", so the names and avatars lists need
        // at least two entries. Both users are online and share the same last constructor
        // argument.
        boolean even = rnd.nextBoolean();
        return new User(even ? "0" : "1", even ? names.get(0) : names.get(1), even ? avatars.get(0) : avatars
                .get(1), true,"abc123");
    }
}
