/*
 * Walks the programme picker from day to hall to sections, and checks that the menu entry reopens
 * at the pick stored in the ShortProgramme singleton. AppTestSupport resets the stored day and
 * hall to 0 and ProgrammeWithoutHalls to false before each test. The second test changes both of
 * these.
 */
package com.weltanor.gcon.wonca2019;

import android.app.Activity;
import android.widget.ListView;

import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Activities.Programme.ProgramActivity;
import com.weltanor.gcon.wonca2019.Activities.Programme.Sections;
import com.weltanor.gcon.wonca2019.Library.Settings;
import com.weltanor.gcon.wonca2019.Objects.Hall;
import com.weltanor.gcon.wonca2019.Security.ShortProgramme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest extends AppTestSupport {

    /**
     * rows() lays the list out first so that the child views exist. performItemClick then fires
     * the list's item listener, and follow() builds the screen it started.
     */
    private static Activity pick(Activity screen, int position) throws Exception {
        ListView list = screen.findViewById(R.id.list);
        rows(list);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        return follow();
    }

    @Test
    public void dayThenHallThenSectionsAndTheEntryReopensThePick() throws Exception {
        Navigation navigation = launch();
        Activity days = click(navigation, R.id.programme);
        assertEquals(ProgramActivity.class, days.getClass());
        assertEquals(Arrays.asList("2019-06-26", "2019-06-27"), rows(days.findViewById(R.id.list)));

        // Picking the first day passes day id 1 to the hall list.
        Activity halls = pick(days, 0);
        assertEquals(Hall.class, halls.getClass());
        assertEquals("2019-06-26", halls.getTitle().toString());
        assertEquals(1L, halls.getIntent().getExtras().getLong("dayId"));
        assertEquals(Arrays.asList("Velký sál", "Malý sál"), rows(halls.findViewById(R.id.list)));

        Activity sections = pick(halls, 1);
        assertEquals(Sections.class, sections.getClass());
        assertEquals("Malý sál", sections.getTitle().toString());
        assertEquals(Arrays.asList("11:00  Workshop: komunikace s pacientem"), rows(sections.findViewById(R.id.list)));

        // Once a hall has been picked, the programme entry goes straight to that hall's sections;
        // the stored hall id is 2, the second hall.
        Activity again = click(navigation, R.id.programme);
        assertEquals(Sections.class, again.getClass());
        assertEquals(2L, again.getIntent().getExtras().getLong("hallId"));
    }

    @Test
    public void storedDayWithoutHallOpensThePickerOrAllSectionsWithoutHalls() throws Exception {
        // Only a day is stored, so the entry opens the hall list for that day.
        ShortProgramme.getInstance().setIdDay(2);
        Navigation navigation = launch();
        Activity halls = click(navigation, R.id.programme);
        assertEquals(Hall.class, halls.getClass());
        assertEquals("2019-06-27", halls.getTitle().toString());

        // With halls turned off, the same stored day opens its sections from every hall, here two
        // of them in time order.
        Settings.ProgrammeWithoutHalls = true;
        Activity sections = click(navigation, R.id.programme);
        assertEquals(Sections.class, sections.getClass());
        assertEquals(Arrays.asList("09:00  Prevence v praxi", "14:00  Digitální medicína"),
                rows(sections.findViewById(R.id.list)));
    }
}
