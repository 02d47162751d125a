/*
 * Builds a list of randomised sample dialogs for the dialogs screen, drawing ids, names, avatars
 * and texts from the FixturesData helpers.
 */
package com.welverel.chatkit.features.data;

import com.welverel.chatkit.commons.models.Dialog;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class DialogsFixtures extends FixturesData {
    private DialogsFixtures() {
        // Blocks instantiation, including through reflection, since only the static builders are
        // meant to be used.
        throw new AssertionError();
    }

    public static ArrayList<Dialog> getDialogs() {
        ArrayList<Dialog> chats = new ArrayList<>();

        // Dialog i is dated i squared days and i squared minutes before now. For example, i = 3
        // gives 9 days and 9 minutes ago, so the dialogs grow older down the list.
        for (int i = 0; i < 20; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -(i * i));
            calendar.add(Calendar.MINUTE, -(i * i));
            chats.add(getDialog(i, calendar.getTime()));
        }
        return chats;
    }

    private static Dialog getDialog(int i, Date lastMessageCreatedAt) {
        ArrayList<User> users = getUsers();
        // Two or more users make a group whose title and image come from index size - 2, which is
        // 0 to 2. A single user gives the dialog that user's name and a random avatar. Unread
        // counts run 3, 2, 1 for the first three dialogs, then 0.
        return new Dialog(getRandomId(), users.size() > 1 ? groupChatTitles.get(users.size() - 2)
                : users.get(0).getName(), users.size() > 1 ? groupChatImages.get(users
                .size() - 2) : getRandomAvatar(), users, getMessage(lastMessageCreatedAt),
                i < 3 ? 3 - i : 0);
    }

    private static ArrayList<User> getUsers() {
        ArrayList<User> users = new ArrayList<>();

        // nextInt(4) gives 0 to 3, so each dialog has 1 to 4 users.
        int usersCount = 1 + rnd.nextInt(4);
        for (int i = 0; i < usersCount; i++) {
            users.add(getUser());
        }
        return users;
    }

    private static User getUser() {
        return new User(getRandomId(), getRandomName(), getRandomAvatar(), getRandomBoolean(),
                getRandomName());
    }

    private static Message getMessage(final Date date) {
        // The sender is a fresh random user, not one of the dialog's members.
        return new Message(getRandomId(), getUser(), getRandomMessage(), date);
    }
}
