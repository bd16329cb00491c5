// Stands in for an outside connector plug-in: reads the addresses a messaging program has seen.
package com.selroria.connector.harvest;

import com.selroria.common.util.FileUtil;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.connector.file.FileContactItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalMessagingContact;
import com.selroria.sync.IMessagingAddressHarvest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The address file has one "&lt;address&gt;; &lt;sent&gt;; &lt;received&gt;; &lt;junk&gt;" line
 * per address; lines starting with "#" and blank lines are skipped. Without a configured path the
 * messaging program's own file, addresses.txt in the data home, is read; while it does not exist
 * nothing is harvested. The file keeps no times, so every harvest returns all addresses.
 */
public class AddressHarvest implements IMessagingAddressHarvest {

	private final String type;
	private final String name;
	private final String path;

	public AddressHarvest(String type, String name, String path) {
		this.type = type;
		this.name = name;
		this.path = path != null ? path : FileUtil.getSubDirectoryOrFileInHome("addresses.txt");
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Collection<IExternalMessagingContact> harvest(long pastMillis, IProgressPresenter progress)
			throws FetchException {
		List<IExternalMessagingContact> contacts = new ArrayList<IExternalMessagingContact>();
		if (!new File(path).exists())
			return contacts;
		try {
			List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
			progress.beginTask("Reading " + path, lines.size());
			for (String line : lines) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					String[] f = line.split(";");
					contacts.add(new HarvestedAddress(f[0].trim(), Integer.parseInt(f[1].trim()),
							Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim())));
				}
				progress.worked(1);
			}
			progress.done();
			return contacts;
		} catch (IOException e) {
			throw new FetchException(e);
		}
	}

	/**
	 * One harvested address: an outside contact with a single e-mail item.
	 */
	static final class HarvestedAddress implements IExternalMessagingContact {
		private final String address;
		private final int sent;
		private final int received;
		private final int junk;

		HarvestedAddress(String address, int sent, int received, int junk) {
			this.address = address;
			this.sent = sent;
			this.received = received;
			this.junk = junk;
		}

		public String getExtEntryId() {
			return address;
		}

		public String getPersonalIdentifier() {
			return null;
		}

		public String[] getGroups() {
			return new String[0];
		}

		public IIdentityItem[] getItems() {
			return new IIdentityItem[] { new FileContactItem(address, "email", null, address) };
		}

		public int getSentCount() {
			return sent;
		}

		public int getReceivedCount() {
			return received;
		}

		public int getJunkCount() {
			return junk;
		}
	}
}
