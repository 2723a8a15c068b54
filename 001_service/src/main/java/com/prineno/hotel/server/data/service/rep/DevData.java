/*
 * Development-profile seeding. After the inherited test and Acme data, it adds two sample
 * partners: one with no staff or hotels, and one with two of each. Random picks from the fixed
 * name tables give each employee and hotel its name. Random numeric and string suffixes vary the
 * emails and hotel codes from one run to the next.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.test.util.TestUtil;

import java.util.Random;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Profile(PersistenceConfiguration.Profile.DEVELOPMENT)
@Configuration
public class DevData extends TestData {
	
	/**
	 * Each entry must be a first and last name separated by one space; addData reads parts 0 and 1
	 * only.
	 */
	protected static final String[] NAMES = {
		"Kelsie Rosales", "Jonas Colon", "Autumn Fry", "Rooney Hurley", "Otto Hull", "Justina Sears", "Isabella English", "Linda Douglas", "Martin Pate", "Tyler Bond", 
		"Judah Mccullough", "Rooney Greer", "Ursula Allen", "Dylan Oconnor", "Hyacinth Landry", "Chastity Meyers", "Charity Kirby", "Uriel Gonzales", "Melinda Wynn", 
		"Orla Brooks", "Idona Pearson", "Cassidy Calderon", "Jermaine Lewis", "Cole Sexton", "Karyn Patton", "Armand Dorsey", "Camille Sellers", "Jade Dejesus", "Phelan Cain", 
		"Hu Gates", "Iliana Warren", "Bruce Coleman", "Ramona Newton", "Hilda Aguirre", "Deanna Crosby", "Mallory Durham", "Garrett Rich", "Sheila Glover", "Macon Torres", 
		"Xandra Odonnell", "Darryl Johnson", "Tanek Woodward", "Chadwick Clarke", "Timon Rivas", "Leah Ramirez", "Miranda Strickland", "Amela Cantrell", "Farrah Alford", "Rae Guthrie", 
		"Ina Levine", "Coby Camacho", "Kalia Kemp", "Inga Fowler", "Tobias Huff", "Beau Salinas", "Veronica Bird", "Yvette Cole", "Leroy Shields", "Hayden Washington", 
		"Kaseem Hewitt", "Piper Burris", "Robin Noel", "Kyle England", "Cooper Delgado", "Mikayla Fisher", "Orli Pace", "Christine Brewer", "Skyler Garrison", "Denton Medina", 
		"Shea Goodwin", "Jade Blevins", "Clayton Gilliam", "Jillian Dawson", "Cheyenne Snow", "Zachary Gilmore", "Brenna Morris", "Keiko Harrison", "Aaron Larsen", "Holmes Blanchard", 
		"Castor Gibbs", "Ruth Jordan", "Ella Glover", "Morgan Wilson", "Iris Austin", "Alice Powell", "Emma Rowe", "Adara French", "Chandler Douglas", "Rogan Carr", 
		"Marshall Stephenson", "Deirdre Stuart", "Ocean Ellison", "Wanda Santana", "Avram Walter", "Tanisha Little", "Rina Adkins", "Camille Moran", "Jeremy Carlson", "Winter Fuller", 
		"Uriel Potter"
	};
	/**
	 * This table is indexed with the same random index as NAMES, so it needs at least as many
	 * entries as NAMES (both hold 100). Repeated entries are allowed.
	 */
	protected static final String[] HOTELS = {
		"Hebert", "Dillard", "Weber", "Burnett", "Holland", "Vargas", "Cole", "Buckley", "Ochoa", "Charles", 
		"Phelps", "York", "Rogers", "Bernard", "Kent", "Reed", "Cross", "Case", "Little", "Suarez", "Pollard", 
	    "Camacho", "Mccarthy", "Copeland", "Velasquez", "Mcmillan", "Marks", "Bright", "Powell", "Chen", "Petty", "Quinn", "Flowers", 
	    "Watson", "Burton", "Graves", "Valentine", "Talley", "Conway", "Rodriguez", "Clark", "Parsons", "Blackburn", "Dominguez", "Morin", 
	    "Hawkins", "Mcneil", "Stephens", "Wallace", "Huffman", "Castro", "Ramsey", "Evans", "Benjamin", "Finch", "Fry", "Moon", "Oconnor", 
	    "Parker", "Frye", "Hebert", "Gentry", "Gross", "Flowers", "Yang", "Castillo", "Garza", "Ochoa", "Maxwell", "Cain", "Orr", "Moses", 
	    "Buchanan", "Black", "Mccarthy", "Wright", "Lindsay", "Munoz", "Cohen", "Fuentes", "Sargent", "Hudson", "Spears", "Hayes", "Rodriguez", 
	    "Guerra", "Clements", "Delgado", "Sykes", "Daniel", "Good", "Gomez", "Ross", "Rivas", "Stewart", "Porter", "Hill", "Sargent", "Humphrey", "Jennings"
	};
	protected static final String[] HOTELS_PREFIXES = {
		"Hotel", "Pension", "Garni", "Ressort"
	};
	protected static final String[] HOTELS_INFIXES = {
		" ", "-", "~", " & "
	};

	@Override
	public void run() {
		addDataForJUnitTests();
		createAsaTestDataIfNotExists();
		// With zero entities the index stream is empty, so only the partner is saved.
		addData(0, "Glover-EMPTY");
		addData(2, "Adkins-TWO");
	}
	
	/**
	 * Saves the partner, then for each of numOfEntities random indices saves one employee and one
	 * hotel linked to it. Indices are drawn with replacement, so the same name pair can recur. The
	 * random number and three-character suffixes make repeated emails less likely to match.
	 */
	protected void addData(int numOfEntities, String vpName) {
		final Vertriebspartner vp = setupVertriebspartner(vpName);
		final Vertriebspartner persistedVp = vpRepository.save(vp);
		// A second generator supplies the email numbers, codes and hotel name parts; the index
		// stream uses its own Random.
		Random gen = new Random();
		new Random().ints(numOfEntities, 0, NAMES.length).mapToObj(i -> new String[] {NAMES[i], HOTELS[i]}).forEach(names -> {
				final String[] personName = names[0].split(" ");
				final String hotelName = names[1];
				// The email is first.last plus a number below 1000, then "@", the partner name, a
				// dot and three random characters from TestUtil.
				mitarbeiterRepository.save(setupMitarbeiter(
					personName[0], personName[1], "11111", 
					personName[0]  + "." + personName[1] + gen.nextInt(1000) + "@" + vpName + "." + TestUtil.generateRandomString(3), 
					persistedVp, passwordEncoder)
				);
				// Example: prefix "Pension", base "Weber", infix " & " and a second table pick of
				// "Cole" give "Pension Weber & Cole". That name then follows "info@" in the
				// hotel's email.
				final String finalHotelName = HOTELS_PREFIXES[gen.nextInt(HOTELS_PREFIXES.length)] + " " + hotelName +
					HOTELS_INFIXES[gen.nextInt(HOTELS_INFIXES.length)] + HOTELS[gen.nextInt(HOTELS.length)];
				// The code is a random int from 0 to Integer.MAX_VALUE - 1, so two hotels can
				// share one. Every account seeded here gets the password "11111".
				betriebRepository.save(setupBetrieb(
					finalHotelName, gen.nextInt(Integer.MAX_VALUE), "11111", 
					"info@" + finalHotelName + "." + TestUtil.generateRandomString(3), persistedVp, passwordEncoder
				));
			}
		);
	}
}
