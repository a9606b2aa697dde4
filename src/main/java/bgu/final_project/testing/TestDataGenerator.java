/*
 * Writes sample StudentRequest rows to the Parse backend for testing: one row for each combination
 * of three project labels, two usernames and request numbers 1 to 3. Each row takes its request
 * and lecturer reply from a fixed list of filler paragraphs and gets a subject built from the
 * project label and number. Saves run one at a time, a failure does not stop the rest, and a
 * single dialog at the end reports whether any save failed.
 */
package bgu.final_project.testing;

import android.content.Context;

import bgu.final_project.common.CommonDialogs;

import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Arrays;
import java.util.List;

public class TestDataGenerator {
    public static void GenerateTestData(Context context) {
        // Each label is stored as plain text in the "project" column and also starts the row's
        // subject.
        List<String> projects = Arrays.asList("PDR", "Preliminary", "Progress");
        // Each row is tagged with one of these usernames; no user objects are created or checked
        // here.
        List<String> usernames = Arrays.asList("danalev", "ronbar");
        // Six filler paragraphs; with i from 1 to 3, only indexes 1 to 4 are ever read.
        List<String> dummyText = Arrays.asList("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec facilisis quam id sem consectetur varius. Duis ultrices gravida tristique. Vestibulum auctor pulvinar pulvinar. Maecenas justo leo, viverra nec felis dapibus, tempor varius risus. Phasellus mollis posuere eros congue faucibus. Mauris lacinia urna at arcu sollicitudin, sed consequat urna egestas. Nam odio dolor, aliquam eget vulputate id, eleifend ut quam. Donec consequat erat ut sagittis sollicitudin. Proin iaculis tellus non diam consequat viverra. Vivamus consectetur dignissim ligula. Sed tincidunt risus orci, at mattis odio rhoncus eget. Donec venenatis pulvinar tortor.",
                "Duis imperdiet, felis vulputate varius malesuada, ante nulla rutrum lacus, luctus egestas risus dolor eu ligula. Suspendisse venenatis, sem ut semper gravida, elit enim ornare lectus, ac sagittis urna lacus ut mi. Sed id enim suscipit, malesuada augue id, vulputate ipsum. Suspendisse nec dolor nunc. Nunc eu dolor velit. Vestibulum sit amet ante et turpis viverra viverra porttitor eget nibh. Sed posuere at quam vel interdum. Curabitur interdum condimentum diam, vitae consectetur est egestas eu. Phasellus tempor dolor sem, sed vehicula justo porta ac. Interdum et malesuada fames ac ante ipsum primis in faucibus. Donec bibendum et felis sed adipiscing. Morbi ultricies velit est, sit amet luctus nibh aliquet sed. Sed tellus nunc, blandit sit amet imperdiet eu, tincidunt id arcu. Suspendisse potenti. Vivamus dictum in augue in convallis.",
                "Mauris ipsum quam, porta et diam sed, vestibulum iaculis quam. Aliquam vel porta lectus. Donec vel libero pulvinar, ullamcorper lorem vel, euismod augue. In nec accumsan nisi. Vestibulum ante ipsum primis in faucibus orci luctus et ultrices posuere cubilia Curae; Donec porttitor massa vitae sapien tempus viverra. In ut iaculis dolor. Vestibulum id aliquam ante. Quisque at adipiscing purus. Donec semper dolor consectetur nisi ultricies venenatis.",
                "Nulla consectetur vestibulum massa, sed porttitor ligula tempus ac. Nulla eget ullamcorper turpis. Donec non mi eget felis gravida bibendum. Duis tempor orci ut leo ultrices vestibulum. In faucibus tristique nulla sed aliquam. Ut eu felis eros. Maecenas vel bibendum nunc, a mollis massa. Fusce tempor nulla vel mi blandit ullamcorper. Etiam interdum libero ut nunc scelerisque, at bibendum turpis lacinia. Sed sed mi placerat, vestibulum massa sit amet, eleifend justo. Nam arcu lacus, interdum at ultrices in, egestas eget felis. Ut nibh risus, eleifend gravida posuere et, suscipit nec justo. Praesent vitae suscipit urna, id aliquam purus. Suspendisse nec congue sem.",
                "Suspendisse a varius urna. Etiam semper imperdiet faucibus. Sed congue id tortor vel interdum. Duis semper augue nec leo venenatis accumsan. In metus eros, scelerisque ac eleifend condimentum, venenatis ut sapien. Morbi nibh neque, venenatis eu blandit ac, elementum at neque. Fusce imperdiet venenatis purus ac feugiat. Vestibulum convallis nibh vitae eros elementum dictum. Proin tristique turpis ante, a eleifend velit commodo et. Sed aliquet sed dui et tempus. Nulla accumsan, erat et varius placerat, arcu odio euismod lacus, vitae vulputate erat mauris sit amet massa. Nunc interdum et lacus lacinia tristique. Nulla massa ligula, sodales id sollicitudin in, auctor in nisl.",
                "Proin tempus, nisl nec adipiscing sagittis, felis lectus imperdiet magna, sit amet condimentum nisl mi ac erat. Donec adipiscing tempus magna, at iaculis felis lacinia non. Nunc iaculis est est, at venenatis diam venenatis in. Proin aliquet lacus vitae imperdiet fringilla. Mauris imperdiet ac erat quis commodo. Nunc tellus odio, elementum eu enim sed, fermentum tincidunt nisl. Curabitur sem velit, condimentum vel libero eu, lobortis hendrerit neque. Phasellus rutrum nulla metus, eu porta arcu facilisis eget. Nulla eget lorem eget arcu imperdiet dictum. Ut varius feugiat odio at cursus. Morbi eu ultrices ligula. Fusce congue dolor nec orci vulputate iaculis. Suspendisse ultrices felis ac enim ullamcorper, sed auctor purus ornare. Aenean bibendum sem nec diam sagittis, eu egestas mi congue.");

        // Set by any failed save and never reset, so one failure out of all the saves is enough
        // for the error dialog.
        boolean failed = false;
        // add some requests to each project and username:
        for (String project : projects) {
            for (String username : usernames) {
                // 3 projects × 2 usernames × 3 requests gives 18 rows per call, and a second call
                // adds 18 more, since nothing checks for rows that already exist.
                for (int i = 1; i <= 3; i++) {
                    // A new object on each pass, so every save creates a new row instead of
                    // updating an earlier one.
                    ParseObject studentRequest = new ParseObject("StudentRequest");
                    studentRequest.put("project", project);
                    // Example: i = 2 uses paragraph 2 as the request and paragraph 3 as the reply.
                    // The modulo never wraps here, because i + 1 is at most 4 and the list has 6
                    // entries.
                    studentRequest.put("request", dummyText.get(i % dummyText.size()));
                    studentRequest.put("lecturerReply", dummyText.get((i + 1) % dummyText.size()));
                    studentRequest.put("username", username);
                    // Example: project "Progress" with i = 3 gives the subject "Progress - Request
                    // 3".
                    studentRequest.put("subject", project + " - Request " + i);

                    try {
                        // save() blocks until the server answers, so rows are written in loop
                        // order and each outcome is known before the next save starts.
                        studentRequest.save();
                    } catch (ParseException e) {
                        // A failed save is printed and remembered, and the loops go on with the next object.
                        e.printStackTrace();
                        failed = true;
                    }
                }
            }
        }

        // Shown after the loops finish: the success only if every save succeeded.
        if (failed)
            CommonDialogs.showError(context, "Data Not Saved", "Some requests failed to save");
        else
            CommonDialogs.showSuccess(context, "Data Saved", "Go Testing!!!");
    }
}
