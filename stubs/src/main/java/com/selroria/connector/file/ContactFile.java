// Stands in for an outside connector plug-in: the plain contacts file it reads and writes.
package com.selroria.connector.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One contact per line: "id=&lt;entry id&gt;", optional "pid=&lt;personal id&gt;" (else the
 * value of the first name item) and "group=&lt;name&gt;", then
 * "&lt;item type&gt;[:&lt;qualifier&gt;]=&lt;value&gt;", separated by ";". Lines starting with "#"
 * and blank lines are skipped.
 */
public class ContactFile {

	private final File file;

	public ContactFile(String path) {
		this.file = new File(path);
	}

	public File getFile() {
		return file;
	}

	/**
	 * The contacts of the file; none when the file does not exist yet.
	 */
	public List<FileContact> read() throws IOException {
		List<FileContact> contacts = new ArrayList<FileContact>();
		if (!file.exists())
			return contacts;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#"))
				contacts.add(parse(line));
		}
		return contacts;
	}

	public void write(List<FileContact> contacts) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (FileContact contact : contacts)
			lines.add(format(contact));
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	static FileContact parse(String line) {
		FileContact contact = new FileContact();
		for (String field : line.split(";")) {
			int eq = field.indexOf('=');
			if (eq < 0)
				continue;
			String key = field.substring(0, eq).trim();
			String value = field.substring(eq + 1).trim();
			if ("id".equals(key)) {
				contact.setExtEntryId(value);
			} else if ("pid".equals(key)) {
				contact.setPersonalIdentifier(value);
			} else if ("group".equals(key)) {
				contact.addGroup(value);
			} else {
				int colon = key.indexOf(':');
				String type = colon < 0 ? key : key.substring(0, colon);
				String qualifier = colon < 0 ? null : key.substring(colon + 1);
				// without "pid=" the contact is known by its name
				if ("name".equals(type) && contact.getPersonalIdentifier() == null)
					contact.setPersonalIdentifier(value);
				contact.addItem(new FileContactItem(contact.getExtEntryId(), type, qualifier, value));
			}
		}
		return contact;
	}

	static String format(FileContact contact) {
		StringBuilder sb = new StringBuilder("id=").append(contact.getExtEntryId());
		if (contact.getPersonalIdentifier() != null)
			sb.append("; pid=").append(contact.getPersonalIdentifier());
		for (String group : contact.getGroups())
			sb.append("; group=").append(group);
		for (FileContactItem item : contact.getItemList()) {
			sb.append("; ").append(item.getItemType());
			if (item.getItemQualifier() != null)
				sb.append(':').append(item.getItemQualifier());
			sb.append('=').append(item.getItemValue().getDisplayValue());
		}
		return sb.toString();
	}
}
