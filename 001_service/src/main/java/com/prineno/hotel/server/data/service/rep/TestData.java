/*
 * Seeds the database for the TEST profile with two parallel record sets, AAA and BBB. For each set
 * it saves a Vertriebspartner, two Mitarbeiter and a Betrieb linked to that partner, then one
 * GuestRequest for the Betrieb built from a JSON payload. A partner or business is always saved
 * before any record that refers to it, and the value returned by save is used from then on. The
 * public constants hold the seeded names, emails, codes and password so other code can match
 * against the stored rows.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.util.Strings;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Spring creates this configuration bean only when the TEST profile is active.
 */
@Profile(PersistenceConfiguration.Profile.TEST)
@Configuration
public class TestData extends Data {

    /**
     * Seed values for the AAA set: partner name, two employees and one business, all later linked
     * to the same partner.
     */
    public static final String
            AAA_VP = "AAA",
            AAA_MITARBEITER_0_FIRSTNAME = "A0",
            AAA_MITARBEITER_0_LASTNAME = "A0",
            AAA_MITARBEITER_0_EMAIL = "A0@A0.com",
            AAA_MITARBEITER_1_FIRSTNAME = "A1",
            AAA_MITARBEITER_1_LASTNAME = "A1",
            AAA_MITARBEITER_1_EMAIL = "A1@A1.com",
            AAA_BETRIEB_NAME = "AAA_Betrieb",
            AAA_BETRIEB_EMAIL = "AAA@Betrieb.com";
    /**
     * The two businesses get distinct codes, 1 here and 2 for BBB.
     */
    public static final int AAA_BETRIEB_CODE = 1;

    public static final String
            BBB_VP = "BBB",
            BBB_MITARBEITER_0_FIRSTNAME = "B0",
            BBB_MITARBEITER_0_LASTNAME = "B0",
            BBB_MITARBEITER_0_EMAIL = "B0@B0.com",
            BBB_MITARBEITER_1_FIRSTNAME = "B1",
            BBB_MITARBEITER_1_LASTNAME = "B1",
            BBB_MITARBEITER_1_EMAIL = "B1@B1.com",
            BBB_BETRIEB_NAME = "BBB_Betrieb",
            BBB_BETRIEB_EMAIL = "BBB@Betrieb.com";
    public static final int BBB_BETRIEB_CODE = 2;

    /**
     * One password shared by every seeded Mitarbeiter and Betrieb; it is handed to the setup
     * helpers together with the inherited passwordEncoder.
     */
    public static final String PASSWORD = "11111";

    /**
     * All seeding is delegated to addDataForJUnitTests.
     */
    @Override
    public void run() {
        addDataForJUnitTests();
    }

    public void addDataForJUnitTests(){

        // Times are relative to the current clock, so each run gets fresh values: with now on day
        // D, time1 falls on D-1 and time2 on D-2, which makes request 1 the newer one.
        LocalDateTime
                time1 = LocalDateTime.now().minusDays(1),
                time2 = LocalDateTime.now().minusDays(2);

        // Each stay lasts one day and lies after the current date: dateStart1 = D-1+3 = D+2 and
        // dateEnd1 = D+3; dateStart2 = D-2+5 = D+3 and dateEnd2 = D+4.
        LocalDate
                dateStart1 = time1.plusDays(3).toLocalDate(),
                dateEnd1 = time1.plusDays(4).toLocalDate(),
                dateStart2 = time2.plusDays(5).toLocalDate(),
                dateEnd2 = time2.plusDays(6).toLocalDate();

        // The two payloads differ only in CreateDateTime and TimeSpan; each holds two room stays
        // with the same span and a guest count of 3. Dates use LocalDate.toString, which gives ISO
        // yyyy-MM-dd.
        String
                grString1 = "{\"CreateDateTime\": \""+ time1.format(DateTimeFormatter.ISO_DATE_TIME) +"\",\"ResStatus\": \"Requested\", \"UniqueID\": { \"Type\": 14 }, \"RoomStays\": [{\"RoomType\": { \"RoomTypeCode\": null, \"RoomClassificationCode\": null }, \"RatePlan\": { \"MealPlanCodes\": null }, \"GuestCounts\": [ { \"Count\": 3 } ], \"TimeSpan\": { \"Start\": \""+ dateStart1.toString() +"\", \"End\": \""+ dateEnd1.toString() +"\" } }, {\"RoomType\": {\"RoomTypeCode\": null, \"RoomClassificationCode\": null},\"RatePlan\": {\"MealPlanCodes\": null},\"GuestCounts\": [ {\"Count\":3} ], \"TimeSpan\":{\"Start\": \""+ dateStart1.toString() +"\", \"End\": \""+ dateEnd1.toString() +"\"}}],\"Customer\":{\"PersonName\":{\"Language\":null,\"Gender\":null,\"NamePrefix\":null,\"GivenName\":null,\"Surname\":\"Mair\"},\"PhoneNumber\":null,\"Email\": \"info@example.com\",\"Remark\":\"newsletter:no\",\"Address\":{\"AddressLine\":null,\"CityName\":null,\"PostalCode\":null,\"CountryName\":null}},\"ResGlobalInfo\":{\"Comment\":null}}",
                grString2 = "{\"CreateDateTime\": \""+ time2.format(DateTimeFormatter.ISO_DATE_TIME) +"\",\"ResStatus\": \"Requested\", \"UniqueID\": { \"Type\": 14 }, \"RoomStays\": [{\"RoomType\": { \"RoomTypeCode\": null, \"RoomClassificationCode\": null }, \"RatePlan\": { \"MealPlanCodes\": null }, \"GuestCounts\": [ { \"Count\": 3 } ], \"TimeSpan\": { \"Start\": \""+ dateStart2.toString() +"\", \"End\": \""+ dateEnd2.toString() +"\" } }, {\"RoomType\": {\"RoomTypeCode\": null, \"RoomClassificationCode\": null},\"RatePlan\": {\"MealPlanCodes\": null},\"GuestCounts\": [ {\"Count\":3} ], \"TimeSpan\":{\"Start\": \""+ dateStart2.toString() +"\", \"End\": \""+ dateEnd2.toString() +"\"}}],\"Customer\":{\"PersonName\":{\"Language\":null,\"Gender\":null,\"NamePrefix\":null,\"GivenName\":null,\"Surname\":\"Mair\"},\"PhoneNumber\":null,\"Email\": \"info@example.com\",\"Remark\":\"newsletter:no\",\"Address\":{\"AddressLine\":null,\"CityName\":null,\"PostalCode\":null,\"CountryName\":null}},\"ResGlobalInfo\":{\"Comment\":null}}";

        // The partner is saved first and replaced by the instance save returns, so the employees
        // and business below link to the persisted entity.
        Vertriebspartner aaaVp = setupVertriebspartner(AAA_VP);
        aaaVp = vpRepository.save(aaaVp);

        // Both AAA employees belong to aaaVp.
        mitarbeiterRepository.save(setupMitarbeiter(
                AAA_MITARBEITER_0_FIRSTNAME,
                AAA_MITARBEITER_0_LASTNAME,
                PASSWORD,
                AAA_MITARBEITER_0_EMAIL,
                aaaVp,
                passwordEncoder
        ));
        mitarbeiterRepository.save(setupMitarbeiter(
                AAA_MITARBEITER_1_FIRSTNAME,
                AAA_MITARBEITER_1_LASTNAME,
                PASSWORD,
                AAA_MITARBEITER_1_EMAIL,
                aaaVp,
                passwordEncoder
        ));

        Betrieb aaaBetrieb = setupBetrieb(
                AAA_BETRIEB_NAME,
                AAA_BETRIEB_CODE,
                PASSWORD,
                AAA_BETRIEB_EMAIL,
                aaaVp,
                passwordEncoder
        );
        // Saved before the guest request because the request is attached to this Betrieb.
        aaaBetrieb = betriebRepository.save(aaaBetrieb);

        // The JSON is parsed by Strings.deserializeJsonObject, and time1 is passed alongside it,
        // matching the payload's CreateDateTime.
        GuestRequest guestRequest1 = setupGuestRequest(
                aaaBetrieb,
                Strings.deserializeJsonObject(grString1),
                time1
        );
        guestRequestRepository.save(guestRequest1);

        // The BBB set repeats the AAA steps in the same order with its own values, giving a
        // second, separate partner with its own employees and business.
        Vertriebspartner bbbVp = setupVertriebspartner(BBB_VP);
        bbbVp = vpRepository.save(bbbVp);

        mitarbeiterRepository.save(setupMitarbeiter(
                BBB_MITARBEITER_0_FIRSTNAME,
                BBB_MITARBEITER_0_LASTNAME,
                PASSWORD,
                BBB_MITARBEITER_0_EMAIL,
                bbbVp,
                passwordEncoder
        ));
        mitarbeiterRepository.save(setupMitarbeiter(
                BBB_MITARBEITER_1_FIRSTNAME,
                BBB_MITARBEITER_1_LASTNAME,
                PASSWORD,
                BBB_MITARBEITER_1_EMAIL,
                bbbVp,
                passwordEncoder
        ));

        Betrieb bbbBetrieb = setupBetrieb(
                BBB_BETRIEB_NAME,
                BBB_BETRIEB_CODE,
                PASSWORD,
                BBB_BETRIEB_EMAIL,
                bbbVp,
                passwordEncoder
        );
        bbbBetrieb = betriebRepository.save(bbbBetrieb);

        GuestRequest guestRequest2 = setupGuestRequest(
                bbbBetrieb,
                Strings.deserializeJsonObject(grString2),
                time2
        );
        // Request 2 carries the older time, time2.
        guestRequestRepository.save(guestRequest2);
    }
}
