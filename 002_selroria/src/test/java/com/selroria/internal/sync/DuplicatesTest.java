/*
 * Tests for duplicate detection and merging over the host's shared contact registry. Each test
 * creates its own contacts and runs a fresh ContactDuplicateFinder through pairsOf, which keeps
 * only the pairs touching those contacts, since contacts from other tests are also present. One
 * test merges a found pair with SelfMergeTask and waits on the timed-service executor. Another
 * runs DuplicateContactFinder and checks the marks it leaves in the contact index.
 */
package com.selroria.internal.sync;

import static com.selroria.priv.sync.store.HostFixture.contact;
import static org.junit.jupiter.api.Assertions.*;

import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.impl.ContactManager;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.Contact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.timedservice.exec.TimedServiceExecutor;
import com.selroria.priv.sync.ContactMatch;
import com.selroria.priv.sync.store.HostFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Finding and merging duplicates among the host's contacts, through the duplicate finders and the
 * self-merge task.
 */
class DuplicatesTest {

	@BeforeAll
	static void open() throws Exception {
		HostFixture.open();
	}

	/**
	 * Each pair touching at least one given contact is kept once, in the order the finder returns
	 * it, even when both of its contacts are given.
	 */
	static List<LinkedContactPair> pairsOf(LocalContact... contacts) {
		ContactDuplicateFinder finder = new ContactDuplicateFinder();
		finder.run(new NullProgressPresenter());
		List<LinkedContactPair> found = new ArrayList<LinkedContactPair>();
		for (Object o : finder.getDuplicatePairs()) {
			LinkedContactPair pair = (LinkedContactPair) o;
			for (LocalContact c : contacts)
				if ((pair.getLeft() == c || pair.getRight() == c) && !found.contains(pair))
					found.add(pair);
		}
		return found;
	}

	static String value(IContactDetailItem item) {
		return item.getData().getDisplayValue();
	}

	@Test
	void pairsAreFoundWithTheItemsThatMatched() {
		LocalContact a = contact("Ann Lee", "email", null, "ann.lee@dup.example", "name", null, "Ann Lee");
		LocalContact b = contact("A. Lee", "email", "work", " ANN.LEE@dup.example", "phone", null, "555 0199");
		LocalContact c = contact("Ann's office", "phone", null, "555 0199");

		List<LinkedContactPair> pairs = pairsOf(a, b, c);
		// a and b match on e-mail despite the case, the leading space and b's work qualifier
		// against a's none. b and c share only a phone number, which the message scores below the
		// threshold.
		assertEquals(1, pairs.size(), "a phone number alone (50) is not enough, an e-mail address (70) is");
		LinkedContactPair pair = pairs.get(0);
		// The earlier-created contact is left, and the link pairs its item (found) with b's item
		// (new).
		assertSame(a, pair.getLeft());
		assertSame(b, pair.getRight());
		ContactLink[] links = pair.getLinks();
		assertEquals(1, links.length);
		assertEquals("ann.lee@dup.example", value(links[0].getFoundItem()));
		assertEquals(" ANN.LEE@dup.example", value(links[0].getNewItem()));
	}

	@Test
	void contactsBelowTheThresholdAreNoDuplicates() {
		LocalContact d = contact("Dan", "phone", null, "555 0142", "organisation", null, "Acme Dup");
		LocalContact e = contact("Dana", "phone", null, "555 0142", "organisation", null, "acme dup",
				"email", "home", "dana@dup.example");
		LocalContact f = contact("Dana at work", "email", "work", "dana@dup.example");

		// d and e share a phone number and an organisation that differs only in case, which the
		// message scores at 60. e and f share an e-mail address, but one is home and the other
		// work.
		assertTrue(pairsOf(d, e, f).isEmpty(), "60 is below 70, and differing qualifiers do not match");
		// A contact named after the system user is the user's own, and it is kept out of pairs
		// even with a matching e-mail address.
		LocalContact me = contact(System.getProperty("user.name"), "email", null, "me@dup.example");
		LocalContact meAtWork = contact("Me at work", "email", null, "ME@dup.example");
		assertTrue(pairsOf(me, meAtWork).isEmpty(), "the user's own contact is in no pair");
	}

	@Test
	void mergedPairKeepsTheItemsOfBothAndTheOtherContactIsGone() throws Exception {
		LocalContact target = contact("Cy Dee", "email", null, "cy@dup.example", "phone", null, "555 0101");
		LocalContact other = contact("C. Dee", "email", null, "CY@dup.example", "address", null, "1 Main St");
		IContactDetailItem otherMail = (IContactDetailItem) other.getContactDetails().iterator().next();
		otherMail.setDescription("from card");
		LinkedContactPair pair = pairsOf(target, other).get(0);

		// The request merges the right contact into the left, with the same registry passed twice.
		new SelfMergeTask(ContactRegistry.getInstance(), ContactRegistry.getInstance(),
				new MergeRequest[] { new MergeRequest(pair.getLeft(), new Contact[] { pair.getRight() }) })
				.run(new NullProgressPresenter());
		// Queues a countdown on the timed-service executor and waits up to 10 seconds for it, so
		// the checks run only after that executor reaches the queued task.
		CountDownLatch completed = new CountDownLatch(1);
		TimedServiceExecutor.execute(completed::countDown);
		assertTrue(completed.await(10, TimeUnit.SECONDS));

		List<String> values = new ArrayList<String>();
		for (Object o : target.getContactDetails())
			values.add(value((IContactDetailItem) o) + "/" + ((IContactDetailItem) o).getDescription());
		// Target keeps its e-mail, now with the other's description, then its phone, then the
		// other's address. The other's differently-cased e-mail is not added again.
		assertEquals(List.of("cy@dup.example/from card", "555 0101/null", "1 Main St/null"), values);
		assertNull(ContactRegistry.getInstance().findContact(other.getId()));
		// With the other contact gone, no pair remains for either contact.
		assertTrue(pairsOf(target, other).isEmpty());
	}

	@Test
	void storedDuplicatesAreMarkedInTheIndex() {
		LocalContact g = contact("Gil", "email", null, "gil@dup.example");
		LocalContact h = contact("Gil H.", "email", "home", "Gil@Dup.example");
		LocalContact i = contact("Ian", "email", null, "ian@dup.example");

		// DuplicateContactFinder records its results in the contact index. g and h match despite
		// the case difference and h's home qualifier, while i matches no one.
		DuplicateContactFinder finder = new DuplicateContactFinder();
		finder.run(new NullProgressPresenter());
		assertTrue(ContactManager.getContactIndex().isDuplicate(g.getId()));
		assertTrue(ContactManager.getContactIndex().isDuplicate(h.getId()));
		assertFalse(ContactManager.getContactIndex().isDuplicate(i.getId()));
		// The match is compared by value, as ContactMatch(g, h, 0).
		assertTrue(finder.getDuplicates().contains(new ContactMatch(g.getId(), h.getId(), (short) 0)));
	}
}
