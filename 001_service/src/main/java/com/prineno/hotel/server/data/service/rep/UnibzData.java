/*
 * Builds the text of an SQL insert script with three Vertriebspartner rows plus random Betrieb and
 * Mitarbeiter rows for two of those partners, then writes the script to a file.
 * generateInsertSqlFile drives the work: the createRandom helpers build entities through the
 * inherited setup methods, and the generateInsertString helpers turn each entity into an INSERT
 * line through insertString. Every id comes from the static counter via nextId, so ids follow call
 * order. Each partner's id is drawn before its rows are written, and the sequence restart is
 * appended last so that it lies above every id used.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.test.util.TestUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * Helpers that generate an sql insert file with random Vertriebspartner, Betrieb and Mitarbeiter data.
 * run() itself adds no data.
 */
@Profile(PersistenceConfiguration.Profile.UNIBZ)
@Configuration
public class UnibzData extends DevData {

    /**
     * Shared by all generators and only ever incremented; in a fresh JVM the first id is 1, and a
     * second run continues from where the first stopped.
     */
    private static int id = 0;

    @Override
    public void run() {
    }

    private static String nextId(){
        // Pre-increment, so 0 becomes "1"; the decimal string is placed straight into the SQL
        // values.
        return String.valueOf(++id);
    }

    private static void generateInsertSqlFile(){

        StringBuilder builder = new StringBuilder();

        Vertriebspartner

                vpEmpty = setupVertriebspartner("Glover-EMPTY"),
                vpAdkins = setupVertriebspartner("Adkins-FIVE"),
                vpRivas = setupVertriebspartner("Rivas-GMBH-1000");

        // In a fresh run this partner gets id 1, and no Betrieb or Mitarbeiter row refers to it.
        insertString(builder, "vertriebspartner",
                new String[]{"id", "name"},
                new String[]{nextId(), "'"+vpEmpty.getName()+"'"}
        );

        // Drawn up front (2 and 3 in a fresh run) because these ids are written as the
        // vertriebspartner value in every child row.
        String
                vpAdkinsId  = nextId(),
                vpRivasId   = nextId();

        insertString(builder, "vertriebspartner",
                new String[]{"id", "name"},
                new String[]{vpAdkinsId, "'"+vpAdkins.getName()+"'"}
        );
        insertString(builder, "vertriebspartner",
                new String[]{"id", "name"},
                new String[]{vpRivasId, "'"+vpRivas.getName()+"'"}
        );

        // In a fresh run the Betrieb rows take ids 4 to 8 for Adkins and 9 to 1008 for Rivas, and
        // the Mitarbeiter rows below take 1009 to 1013 and 1014 to 2013.
        generateInsertStringBetrieb(createRandomBetriebList(vpAdkins, 5), vpAdkinsId, builder);
        generateInsertStringBetrieb(createRandomBetriebList(vpRivas, 1000), vpRivasId, builder);

        generateInsertStringMitarbeiter(createRandomMitarbeiterList(vpAdkins, 5), vpAdkinsId, builder);
        generateInsertStringMitarbeiter(createRandomMitarbeiterList(vpRivas, 1000), vpRivasId, builder);

        // Continuing the trace, this appends a restart at 2014, so ids the sequence generates
        // later start above every id in the file.
        builder.append(
                "ALTER SEQUENCE hibernate_sequence RESTART WITH "+nextId()+";"
        );

        File file = new File("C:\\javaDev\\project1\\HotelServer\\unibz-sql-files\\insert.sql");

        // A FileWriter opened without append replaces any existing file; try-with-resources closes
        // it, and an exception is printed rather than thrown to the caller.
        try(FileWriter fw = new FileWriter(file)){
            fw.write(builder.toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row gets a new id from the counter, and the given partner id is written unquoted as the
     * foreign key. Code, email, name and password go in single quotes exactly as the entity holds
     * them.
     */
    private static void generateInsertStringBetrieb(List<Betrieb> betriebList, String id, StringBuilder builder){
        betriebList.forEach(betrieb ->
            insertString(builder,
                    "betrieb",
                    new String[]{"id", "code", "email", "name", "password", "vertriebspartner"},
                    new String[]{
                            nextId(),
                            "'"+betrieb.getCode()+"'",
                            "'"+betrieb.getEmail()+"'",
                            "'"+betrieb.getName()+"'",
                            "'"+betrieb.getPassword()+"'",
                            id
                    })
        );
    }

    /**
     * Same layout as the Betrieb rows, with the given partner id in the vertriebspartner column.
     */
    private static void generateInsertStringMitarbeiter(List<Mitarbeiter> mitarbeiterList, String id, StringBuilder builder){
        mitarbeiterList.forEach(mitarbeiter ->
                insertString(builder,
                        "mitarbeiter",
                        new String[]{"id", "email", "firstname", "lastname", "password", "vertriebspartner"},
                        new String[]{
                                nextId(),
                                "'"+mitarbeiter.getEmail()+"'",
                                "'"+mitarbeiter.getFirstname()+"'",
                                "'"+mitarbeiter.getLastname()+"'",
                                "'"+mitarbeiter.getPassword()+"'",
                                id
                        })
        );
    }

    /**
     * Draws numOfEntities random NAMES entries with replacement, so names can repeat. Each entry
     * must contain a space, because its first two parts become firstname and lastname. The email
     * is first.last, a number from 0 to 999, @, the partner name, a dot and
     * TestUtil.generateRandomString(3).
     */
    private static List<Mitarbeiter> createRandomMitarbeiterList(Vertriebspartner vp, int numOfEntities){
        List<Mitarbeiter> mitarbeiterList = new ArrayList<>(numOfEntities);
        Random gen = new Random();
        // One encoder serves the whole list and is passed to every setupMitarbeiter call.
        BCryptPasswordEncoder pwe = new BCryptPasswordEncoder();
        new Random().ints(numOfEntities, 0, NAMES.length)
                .mapToObj(i -> NAMES[i])
                .forEach(name -> {
                    String[] personName = name.split(" ");
                    mitarbeiterList.add(
                            setupMitarbeiter(
                                    personName[0],
                                    personName[1],
                                    "11111",
                                    personName[0]+"."+personName[1]+gen.nextInt(1000)+"@"+vp.getName()+"."+TestUtil.generateRandomString(3),
                                    vp,
                                    pwe
                            )

                    );
                });
        return mitarbeiterList;
    }

    /**
     * A business name is a random prefix, a space, the drawn hotel, a random infix and a second
     * random hotel. The email is built from that name with spaces and ampersands removed, then a
     * dot and three random characters.
     */
    private static List<Betrieb> createRandomBetriebList(Vertriebspartner vp, int numOfEntities){
        List<Betrieb> betriebList = new ArrayList<>(numOfEntities);
        BCryptPasswordEncoder pwe = new BCryptPasswordEncoder();
        Random gen = new Random();
        new Random().ints(numOfEntities, 0, NAMES.length)
                .mapToObj(i -> HOTELS[i])
                .forEach(hotelName -> {

                    // The name is a prefix, a space, the drawn hotel, an infix and a second random
                    // hotel.
                    String finalHotelName = HOTELS_PREFIXES[gen.nextInt(HOTELS_PREFIXES.length)]+ " " + hotelName + HOTELS_INFIXES[gen.nextInt(HOTELS_INFIXES.length)] + HOTELS[gen.nextInt(HOTELS.length)];

                    // The code is drawn from 0 to Integer.MAX_VALUE - 1 and is not checked for
                    // uniqueness.
                    betriebList.add(
                            setupBetrieb(
                                    finalHotelName,
                                    gen.nextInt(Integer.MAX_VALUE),
                                    "11111",
                                    "info@"+finalHotelName.replace(" ", "").replace("&", "")+"."+TestUtil.generateRandomString(3),
                                    vp,
                                    pwe
                            )
                    );
                });
        return betriebList;
    }

    /**
     * Values are inserted verbatim, so callers quote strings themselves. For example, table t with
     * columns {id, name} and values {1, 'x'} appends "INSERT INTO t (id, name) VALUES (1, 'x');"
     * and a newline.
     */
    private static void insertString(StringBuilder builder, String table, String[] columnnames, String[] values){
        builder.append("INSERT INTO ")
                .append(table)
                .append(Arrays.stream(columnnames).collect(Collectors.joining(", ", " (",") ")))
                .append("VALUES")
                .append(Arrays.stream(values).collect(Collectors.joining(", ", " (",");")))
                .append("\n");
    }
}
